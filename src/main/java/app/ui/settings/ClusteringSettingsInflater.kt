/*
 * Builds the clustering settings binding by hand from a LayoutInflater, as a function object that
 * can be passed wherever a (LayoutInflater) -> binding is expected.
 */
package app.ui.settings

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBindings
import com.obnenor.mobile.R
import com.obnenor.mobile.ui.views.SettingsSwitch
import com.obnenor.mobile.databinding.FragmentClusteringSettingsBinding

object ClusteringSettingsInflater :
    (LayoutInflater) -> FragmentClusteringSettingsBinding {
    override fun invoke(
        inflater: LayoutInflater
    ): FragmentClusteringSettingsBinding {
        // Inflated with no parent, so the root's XML layout parameters are not applied against any
        // container.
        val root = inflater.inflate(R.layout.fragment_clustering_settings, null, false)
        // The body of this function does the same checks as the generated
        // FragmentClusteringSettingsBinding::inflate
        var id = R.id.switchClustering
        // id follows the view being checked, so the error names the first one missing. For
        // example, a found switch but no tvDialogDescription reports tvDialogDescription.
        val switchClustering = ViewBindings.findChildViewById<SettingsSwitch>(root, R.id.switchClustering)
        if (switchClustering != null) {
            id = R.id.tvDialogDescription
            val tvDialogDescription = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.tvDialogDescription)
            // tvDialogDescription must be present even though the binding does not keep it. The
            // root must also be a LinearLayout, or the cast throws.
            if (tvDialogDescription != null) {
                return FragmentClusteringSettingsBinding(root as LinearLayout, switchClustering)
            }
        }
        val name = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + name)

    }
}
