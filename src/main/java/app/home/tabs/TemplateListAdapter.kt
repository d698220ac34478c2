/*
 * Binds template data to fixed-size cards in a RecyclerView and serves as the cards' action
 * handler. setTemplates replaces the list and category and redraws every row; onBindViewHolder
 * copies the category into each item's extras, binds the card and sets edge margins. Card actions
 * reach handleAction, which answers action 5 itself and passes everything else to the outer
 * observer.
 */
package app.home.tabs

import action.ActionHandler
import action.ActionKeys
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.talvovex.home.tab.create.card.ASCreateCard
import com.talvovex.xchannel.XChannelConfig
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import app.card.factory.ItemModel

class TemplateListAdapter(
    private val context: Context,
    private val observer: ActionHandler,
    private val config: XChannelConfig,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ActionHandler {

    /**
     * 获取当前模板列表
     */
    var templates: List<ASHomeIdeaTemplateData> = emptyList()
        private set

    /**
     * -1 means nothing is selected; onBindViewHolder compares each position against this value.
     */
    private var selectedPosition = -1
    /**
     * Set with the list in setTemplates and written into every bound item's extras under
     * "template_category".
     */
    private var category = ""

    override fun getItemCount() = templates.size

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder for a different
     * position.
     */
    override fun getItemViewType(position: Int) = position

    override fun handleAction(action: Int, extras: Map<Any, Any>?, output: MutableMap<Any, Any>?): Boolean {
        var handled = false

        // 动作 5：输出当前模板列表
        if (action == 5) {
            // The caller must pass a non-null output map for action 5, or the !! throws.
            output!!.put(ActionKeys.TEMPLATE_LIST, templates)
            handled = true
        }

        // Actions this adapter does not handle, and action 5 as well, are forwarded to observer;
        // true is returned if either side handled it.
        return handled || observer.handleAction(action, extras, output)
    }

    /**
     * 更新选选中项
     */
    fun updateSelection(position: Int) {
        val lastPos = selectedPosition
        // The old selection is touched only if it was set, still lies inside the list and differs
        // from the new position.
        if (lastPos != -1 && lastPos < itemCount && selectedPosition != position) {
            (recyclerView.findViewHolderForAdapterPosition(selectedPosition) as? TemplateViewHolder)?.cardView?.apply {

            }
        }
        // Stored even when no view holder is on screen for the position, so a later bind still
        // sees it.
        selectedPosition = position
        (recyclerView.findViewHolderForAdapterPosition(position) as? TemplateViewHolder)?.cardView?.apply {

        }
    }

    /**
     * 刷新子项
     */
    fun refreshItem(position: Int) {
        (recyclerView.findViewHolderForAdapterPosition(position) as? TemplateViewHolder)?.cardView?.apply {

        }
    }

    /**
     * 更新数据集
     */
    fun setTemplates(newName : String, newList: List<ASHomeIdeaTemplateData>) {
        // The list is replaced as a whole and notifyDataSetChanged rebinds every visible card, so
        // no per-item diffing happens.
        templates = newList
        this.category = newName
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TemplateViewHolder
        val template = templates[position]

        val item = ItemModel(template.getId(), template)
        // The cast requires the item's extras to be a HashMap; the category is written before
        // bindData so the card sees it while binding.
        val itemExt = item.getExtras() as HashMap<String, Any>
        itemExt["template_category"] = this.category
        viewHolder.cardView.bindData(position, item)

        if (position == selectedPosition) {
            viewHolder.cardView.javaClass
        } else {
            viewHolder.cardView.javaClass
        }


        val lp = viewHolder.cardView.layoutParams as RecyclerView.LayoutParams
        // For three templates the margins are start 20/end 12, start 0/end 12, start 0/end 20
        // (each passed through toPixels); a single template gets 20 on both sides.
        lp.marginStart = if (position == 0)
            PxConverter.toPixels(20) // 首子项边距
        else
            0
        lp.marginEnd = if (position == templates.size - 1)
            PxConverter.toPixels(20) // 末子项边距
        else
            PxConverter.toPixels(12) // 子项间隔
        // Margins are reset on every bind because the layout params stay on the card.
        viewHolder.cardView.layoutParams = lp
        viewHolder.cardView.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing this adapter as the card's handler sends card actions through handleAction
        // above.
        val view: View = ASCreateCard(context, this, config)
        val itemWidth = PxConverter.toPixels(110)
        val itemHeight = PxConverter.toPixels(146)
        view.layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        return TemplateViewHolder(view)
    }

    class TemplateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder always creates an ASCreateCard.
         */
        val cardView: ASCreateCard = itemView as ASCreateCard
    }
}
