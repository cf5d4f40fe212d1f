package ui.settings

import android.os.Bundle
import android.view.View
import app.dialog.BaseFragment
import app.fileselect.SelectFileDialogFragment
import app.files.FileNameComparator
import app.files.SortOrderComparator
import app.loginemail.DeviceViewModel
import app.loginemail.LoginEmailFragment
import login.sso.EditProfileViewModel
import login.sso.LoginSsoFragment
import app.util.clear
import java.io.File

/**
 * kind picks the owner type: 0 needs a SettingsFragment, 1 a LoginEmailFragment, any other value a
 * LoginSsoFragment; a mismatched owner throws ClassCastException.
 */
class LongClickHandler(val owner: BaseFragment<*>, val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean = when (kind) {
        0 -> {
            val fragment = owner as SettingsFragment
            // Stays an empty list when the cache directory does not exist, so the dialog always
            // receives a list.
            var logFileCopy: ArrayList<String>? = ArrayList()
            val logDirectory = File((fragment.viewModel as TripViewModel).appDirectories.value.context.cacheDir.absolutePath)
            if (logDirectory.exists()) {
                // Only cache files whose names start with "apilog_" are listed, by name.
                val filesArray =
                    logDirectory.listFiles()?.filter { it.name.startsWith("apilog_") }?.map { it.name } as ArrayList<String>
                filesArray.sortWith(SortOrderComparator(SortOrderComparator(FileNameComparator(0), 0), 1))
                logFileCopy = filesArray
            }

            val bundle = Bundle().apply {
                putStringArrayList("StringArray", logFileCopy)
            }
            SelectFileDialogFragment().apply {
                arguments = bundle
                onFileSelected = ActionLambda(fragment, 0)
            }.show(fragment.requireActivity().supportFragmentManager, "LogListDialog")

            // Returning false reports the long click as not consumed.
            false
        }
        1 -> {
            val fragment = owner as LoginEmailFragment
            fragment.binding?.editText?.setText(
                (fragment.viewModel as DeviceViewModel).settingsStore()
                    .imei
            )
            fragment.binding?.radioGroup?.clear()
            fragment.binding?.textView?.clear()
            fragment.binding?.editText?.clear()
            false
        }
        else -> {
            val fragment = owner as LoginSsoFragment
            fragment.binding?.editText?.setText(
                (fragment.viewModel as EditProfileViewModel).settingsStore()
                    .imei
            )
            fragment.binding?.radioGroup?.clear()
            fragment.binding?.textView?.clear()
            fragment.binding?.editText?.clear()
            false
        }
    }
}
