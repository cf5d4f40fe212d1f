/*
 * Binds a list of file names to a RecyclerView. Each row is the platform's one-line list item,
 * inflated as a TextView, and shows one name; tapping the row passes that name to the click
 * callback.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Lists [files] by name, one text row each; a tapped row's name goes to [onClick]. */
class FileNameAdapter(private val files: List<String>, private val onClick: (String) -> Unit) :
    RecyclerView.Adapter<FileNameAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = files[position]
        // The listener is replaced on every bind and reads the list at the position bound here, so
        // a recycled holder passes the name of the row it now shows.
        holder.text.setOnClickListener { onClick(files[position]) }
    }
}
