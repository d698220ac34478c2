/*
 * Adapter for a RecyclerView of node items: getItemViewType picks a numeric type from each item's
 * panelId, and onCreateViewHolder turns that type into a matching custom view and holder, all
 * sharing one NodeCallback. onBindViewHolder then hands each item to its holder together with
 * whether it sits at the start or end of the list.
 */
package brarelor.thirdlevel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.panel.nodes.EmptyNodeViewHolder
import app.panel.nodes.MosaicNodeViewHolder
import app.panel.nodes.NodeViewHolder
import app.panel.nodes.NormalNodeViewHolder
import app.panel.nodes.PlainNodeViewHolder
import app.panel.nodes.SimpleNodeViewHolder
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeMosaicView
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeNormalView
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import app.functions.BooleanCallback
import node.NodeUIWrapper as NodeUiWrapper

@Suppress("DuplicatedCode")
class ThirdLevelNodeAdapter(
    diffCallback: DiffUtil.ItemCallback<NodeUiWrapper>,
    private val callback: NodeViewHolder.NodeCallback,
    private val selectionPredicate: BooleanCallback<NodeUiWrapper, Boolean>?
) : ListAdapter<NodeUiWrapper, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * The beauty panels give 1 for a smooth-effect item and 0 otherwise; color, filter, mosaic and
     * quick_export each get a fixed type, and any other panelId gives -1, which onCreateViewHolder
     * sends to its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val panelId = item.panelId
        return when (panelId) {
            "beauty_makeup", "beauty_reshape", "beauty_smooth", "beauty_whiten", "beauty_oneclickeffect" -> {
                if (item.isBeautySmoothEffect()) 1 else 0
            }
            "color" -> 3
            "filter" -> 2
            "mosaic" -> 4
            "quick_export" -> 5
            else -> -1
        }
    }

    /**
     * The two flags mark the edges of the list: with 3 items, position 0 binds as first and
     * position 2 as last, and a single item binds as both.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val nodeViewHolder = holder as NodeViewHolder
        nodeViewHolder.bind(
            getItem(position),
            position == 0,
            position == itemCount - 1
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val callback = this.callback
        when (viewType) {
            // Types 0, 2 and 5 build the same normal view and holder, so filter and quick_export
            // rows look like non-smooth beauty rows.
            0 -> {
                val normalView = ThirdLevelNodeNormalView(parent.context)
                return NormalNodeViewHolder(normalView, callback)
            }
            1 -> {
                val view = View(parent.context)
                // The smooth-effect row is only a spacer with zero width and a height of 16dp, not
                // a visible node view.
                view.layoutParams = RecyclerView.LayoutParams(0, DimenUtil.dpInt(16))
                return PlainNodeViewHolder(view, callback)
            }
            2 -> {
                val normalView = ThirdLevelNodeNormalView(parent.context)
                return NormalNodeViewHolder(normalView, callback)
            }
            3 -> {
                val simpleView = ThirdLevelNodeSimpleView(parent.context)
                // Only the color holder receives the selection predicate, which may be null.
                return SimpleNodeViewHolder(simpleView, callback, selectionPredicate)
            }
            4 -> {
                val view = ThirdLevelNodeMosaicView(parent.context)
                return MosaicNodeViewHolder(view, callback)
            }
            5 -> {
                val normalView2 = ThirdLevelNodeNormalView(parent.context)
                return NormalNodeViewHolder(normalView2, callback)
            }
            else -> {
                val emptyView = View(parent.context)
                return EmptyNodeViewHolder(emptyView)
            }
        }
    }
}
