/*
 * Holds the icon, title and dot views of one toolbox row, looked up once; each is null when the
 * layout lacks that id, so the adapter checks before use.
 */
package app.toolbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R

class ToolboxItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView? = itemView.findViewById<ImageView>(R.id.icon_imageView)
    val titleView: TextView? = itemView.findViewById<TextView>(R.id.title_textView)
    val dotView: TextView? = itemView.findViewById<TextView>(R.id.dot_textView)
}
