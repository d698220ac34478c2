/*
 * Shows UiTabWrapper items as SecondLevelTabViewHolder rows. List updates are diffed with the
 * caller's DiffUtil callback, and every holder gets the same shared click callback.
 */
package ui.secondlevel.tab

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.brarelor.panel.resource.adapter.secondlevel.SecondLevelTabView
import node.UiTabWrapper

class SecondLevelTabAdapter(
    diffCallback: DiffUtil.ItemCallback<UiTabWrapper>,
    private val callback: SecondLevelTabViewHolder.TabClickCallback
) : ListAdapter<UiTabWrapper, SecondLevelTabViewHolder>(diffCallback) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SecondLevelTabViewHolder {
        return SecondLevelTabViewHolder(SecondLevelTabView(parent.context), callback)
    }

    override fun onBindViewHolder(holder: SecondLevelTabViewHolder, position: Int) {
        // The first and last flags let the holder widen the outer title margins. For example, with
        // three items only positions 0 and 2 get a wider margin.
        holder.bind(getItem(position), position == 0, position == itemCount - 1)
    }
}
