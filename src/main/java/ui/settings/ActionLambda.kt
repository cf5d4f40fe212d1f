/*
 * Picks its action by kind: kind 0 takes an exported file name and opens a share chooser for it,
 * and any other kind opens the simulation options dialog. LongClickHandler uses kind 0 as the
 * file-selected callback, and SettingsFragment uses kind 1 for the edit-map click.
 */
package ui.settings

import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import app.ui.dialogs.SimulationOptionsDialogFragment
import java.io.File

class ActionLambda(private val owner: SettingsFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit = when (kind) {
        0 -> {
            val fileName = p1 as String
            val directories = (owner.viewModel as TripViewModel).appDirectories.value
            val exportedFile = File(directories.exportDirectory, fileName)
            // If the file is not in the export directory, uri stays null and the chooser still
            // opens with a null stream extra.
            val uri = if (exportedFile.exists()) FileProvider.getUriForFile(
                directories.context,
                "com.obnenor.mobile",
                exportedFile
            )
            else null
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, uri)
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, "")
            owner.startActivity(shareIntent)
        }
        else -> {
            val view = p1 as View
            SimulationOptionsDialogFragment().apply {
                onCancelCallback = null
            }.show(owner.requireActivity().supportFragmentManager, "CarrierSimulationOptionDialog")
        }
    }
}
