/*
 * Holds one timezone row together with its resolved colours and default label. A click anywhere on
 * the row calls the callback with the bound timezone and whether it is the default entry.
 */
package timezones

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obnenor.mobile.R
import com.obnenor.mobile.data.local.model.UserTimezone
import com.obnenor.mobile.databinding.ListItemTimezoneBinding

class TimezoneViewHolder(
    val binding: ListItemTimezoneBinding,
    val onAction: (UserTimezone, Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
    /**
     * The adapter sets this on every bind. A click before the first bind throws, because the
     * property is still uninitialized.
     */
    lateinit var timezone: UserTimezone
    var isDefaultItem: Boolean = false
    /**
     * Colours and the default name are resolved once per holder and reused on every bind.
     */
    val defaultTextColor = ContextCompat.getColor(itemView.context, R.color.timezone_default_text_color)
    val selectedTextColor = ContextCompat.getColor(itemView.context, R.color.timezone_selected_text_color)
    val defaultIconColor = ContextCompat.getColor(itemView.context, R.color.timezone_default_icon_color)
    val selectedIconColor = ContextCompat.getColor(itemView.context, R.color.timezone_selected_icon_color)
    val defaultNameText: String = itemView.context.getString(R.string.settings_timezone_default_name)


    init {
        binding.root.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        onAction.invoke(timezone, isDefaultItem)
    }


}
