/*
 * A long-click listener whose branch depends on kind and on the fragment type it casts the owner
 * to. Kind 0, set on the settings version label, lists the cached API log files and opens a file
 * picker. A selected file is shared through ActionLambda kind 0. Kind 1 on a LoginEmailFragment,
 * and other kinds on a LoginSsoFragment, fill the device id field from the stored imei and show
 * the endpoint and device id views. Every branch returns false, so the long click is not reported
 * as consumed.
 */
package ui.settings

import android.os.Bundle
import android.view.View
import app.dialog.BaseFragment
import app.fileselect.SelectFileDialogFragment
import app.loginemail.DeviceViewModel
import app.loginemail.LoginEmailFragment
import app.ui.login.LoginViewModel
import login.sso.LoginSsoFragment
import java.io.File

class LongClickHandler(val owner: BaseFragment<*, *>, val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean = when (kind) {
        0 -> {
            val fragment = owner as SettingsFragment
            // The list starts empty, so the picker gets an empty list when the cache directory
            // does not exist.
            var logFileCopy: ArrayList<String>? = ArrayList()
            val logDirectory = File((fragment.viewModel as TripViewModel).appDirectories.value.context.cacheDir.absolutePath)
            if (logDirectory.exists()) {
                val filesArray =
                    logDirectory.listFiles()?.filter { it.name.startsWith("apilog_") }?.map { it.name } as ArrayList<String>
                // Newest log (latest date in the name) first.
                filesArray.sortDescending()
                logFileCopy = filesArray
            }

            val bundle = Bundle().apply {
                putStringArrayList("StringArray", logFileCopy)
            }
            SelectFileDialogFragment().apply {
                arguments = bundle
                onFileSelected = ActionLambda(fragment, 0)
            }.show(fragment.requireActivity().supportFragmentManager, "LogListDialog")

            false
        }
        1 -> {
            val fragment = owner as LoginEmailFragment
            fragment.binding?.etDeviceId?.setText(
                (fragment.viewModel as DeviceViewModel).settingsStore
                    .imei
            )
            fragment.binding?.rgEndpoint?.visibility = View.VISIBLE
            fragment.binding?.tvDeviceId?.visibility = View.VISIBLE
            fragment.binding?.etDeviceId?.visibility = View.VISIBLE
            false
        }
        else -> {
            val fragment = owner as LoginSsoFragment
            fragment.binding?.etDeviceId?.setText(
                (fragment.viewModel as LoginViewModel).settingsStore
                    .imei
            )
            fragment.binding?.rgEndpoint?.visibility = View.VISIBLE
            fragment.binding?.tvDeviceId?.visibility = View.VISIBLE
            fragment.binding?.etDeviceId?.visibility = View.VISIBLE
            false
        }
    }
}
