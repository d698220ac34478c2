/*
 * Shows a list of UiTabWrapper items in a RecyclerView: ListAdapter compares submitted lists using
 * the given diff callback, each row is a new FirstLevelTabView wrapped in a TabViewHolder, and
 * binding passes the item at a position to its holder.
 */
package app.panel.tab

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.brarelor.panel.resource.adapter.firstlevel.FirstLevelTabView
import node.UiTabWrapper

class TabAdapter(
    diffCallback: DiffUtil.ItemCallback<UiTabWrapper>,
    private val callback: TabViewHolder.TabClickListener,
) : ListAdapter<UiTabWrapper, TabViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : TabViewHolder {

        val context = parent.context
        // viewType is ignored, so every row uses the same view type, and all holders share the one
        // click listener given to the adapter.
        val view = FirstLevelTabView(context)
        val listener = callback
        return TabViewHolder(view, listener)
    }
}
