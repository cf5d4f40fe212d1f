/*
 * Shows a dialog listing the file names passed in its arguments and reports the tapped name
 * through a replaceable callback. onCreateView builds the binding by hand, onViewCreated reads the
 * "StringArray" list and attaches an adapter whose taps go to onFileSelected, and the right button
 * closes the dialog through DialogActionLambda with kind 0. The binding exists only from
 * onCreateView until onDestroyView.
 */
package app.fileselect

import adapters.FileNameAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.databinding.DialogSelectFileBinding as ReportingIntervalBinding
import util.ViewUtils

@StabilityInferred(parameters = 0)
class SelectFileDialogFragment : AppCompatDialogFragment() {
  /**
   * The default discards the name; the adapter lambda reads this field at tap time, so a callback
   * assigned any time before a tap receives it.
   */
  var onFileSelected: (result: String) -> Unit = EmptyStringCallback
  var binding: ReportingIntervalBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.SimpleDialogTheme)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.setCancelable(true)
    return dialog
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // Inflated without the container and not attached; the fragment attaches the returned root
    // itself.
    val view = inflater.inflate(R.layout.dialog_select_file, null, false)
    // Each lookup first records its id here, so the exception names the first required view that
    // is absent.
    var missingId = R.id.btnRight
    val btnRight = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnRight)
    if (btnRight != null) {
      missingId = R.id.rvFileNames
      val rvFileNames = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvFileNames)
      if (rvFileNames != null) {
        // The layout root is assumed to be a RelativeLayout; any other root type fails this cast.
        val layout = view as RelativeLayout
        this.binding = ReportingIntervalBinding(layout, btnRight, rvFileNames, 1)
        return layout
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onDestroyView() {
    // Cleared so the fragment keeps no views after destruction; onViewCreated's !! relies on
    // onCreateView having set it again.
    this.binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A missing arguments bundle or key yields an empty list, so the dialog opens with no rows.
    val files = arguments?.getStringArrayList("StringArray") ?: arrayListOf()
    val adapter = FileNameAdapter(files) { file: String ->
      onFileSelected(file)
    }
    (this.binding!!.rvFileNames as RecyclerView).adapter = adapter

    // The button only dismisses the dialog, and only when it is present and showing; it reports no
    // file.
    ViewUtils.click(binding!!.btnRight as AppCompatButton, DialogActionLambda(this, 0))
  }
}
