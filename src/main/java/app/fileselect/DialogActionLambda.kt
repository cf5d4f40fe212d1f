package app.fileselect

// kind 0 dismisses the dialog, any other kind forwards the selected file name
class DialogActionLambda(val fragment: SelectFileDialogFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(v: Any?) {
        when (kind) {
        0 -> {
            if (fragment.dialog != null && fragment.dialog?.isShowing == true) {
                fragment.dialog?.dismiss()
            }
            return
        }
        else -> {
            // Any other kind assumes v is a String; anything else throws ClassCastException.
            fragment.onFileSelected(v as String)
            return
        }
        }
    }
}
