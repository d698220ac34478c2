/*
 * Adapter for the text panel's grid of text nodes (shapes, effects and fonts), where at most one
 * item is drawn with a selected border. The selected row lives in selectedPosition, which changes
 * on accepted clicks, on editor session events and during binding when the view model's current
 * font or flower node matches an item. A key-to-index map built in init turns event node keys into
 * grid positions. Listeners are attached to the session in init and stay attached until
 * unregisterListeners is called. Binds with a "select" payload redraw only the border and download
 * state, not the cover image.
 */
package com.brarelor.panel.text

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventEffectValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditBase
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.alrivik.ui.resource.ResourceUtil
import image.ImageLoader
import kotlin.Function2 as HomePageView
import app.dimen2.DpConverter
import app.dimen2.PxConverter

class TextNodeAdapter(
    private val context: Context,
    private var nodeWrappers: List<NodeWrapper>?,
    private val textPanelViewModel: TextPanelViewModel,
    editorContext: EditorSession
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Session state object that the four listeners below are added to and later removed from.
     */
    private val eventCenter = editorContext.sessionState
    private var textNodeType = TextNodeType.TEMPLATE
    /**
     * -1 stands for "nothing selected"; the notify calls below check for it before refreshing the
     * old row.
     */
    private var selectedPosition = -1
    /**
     * Maps a node key to its grid position. If two nodes share a key, the later index wins. The
     * map is filled only in init.
     */
    private val nodeIndexMap = mutableMapOf<String, Int>()
    /**
     * Click hook, a two-argument function type imported as HomePageView. It returns true to accept
     * the click; while it is unset, clicks never move the selection.
     */
    private var selectionListener: HomePageView<in NodeWrapper, in Int, Boolean>? = null

    /**
     * The listeners are kept as fields so the same instances can be passed to removeListener in
     * unregisterListeners.
     */
    private val nodeListener = EditEventListener { key, value ->
        onTextNodeSelected(key, value)
    }
    private val fontListener = EditEventListener { key, value -> onFontUpdated(key, value) }
    private val effectListener = EditEventListener { key, value -> onFontChanged(key, value) }
    private val layerListener = EditEventListener { key, value -> onShapeChanged(key, value) }

    init {
        // The panel kind comes from the type of the last node only, so a list with mixed types
        // takes on the kind of its final entry. An empty list falls back to the template kind.
        textNodeType = when (nodeWrappers?.lastOrNull()?.type) {
            NodeType.TEXT_SHAPE -> TextNodeType.TEMPLATE
            NodeType.TEXT_EFFECT -> TextNodeType.FLOWER
            NodeType.TEXT_FONT -> TextNodeType.FONT
            else -> TextNodeType.TEMPLATE
        }
        // The map is emptied before being filled, so it holds only the keys of the current list.
        nodeIndexMap.clear()
        nodeWrappers?.forEachIndexed { index, nodeWrapper ->
            nodeIndexMap[nodeWrapper.key] = index
        }
        // Registration happens in the constructor, so the session keeps a reference to this
        // adapter from creation until unregisterListeners runs.
        eventCenter.addListener(EditEventKeys.TEXT_NODE_SELECTED, nodeListener)
        eventCenter.addListener(EditEventKeys.FONT_UPDATED, fontListener)
        eventCenter.addListener(EditEventKeys.FONT_CHANGED, effectListener)
        eventCenter.addListener(EditEventKeys.SHAPE_CHANGED, layerListener)
    }

    /**
     * Handles FONT_CHANGED. Values that are not a TextEditBase are ignored. The view model is
     * asked for nodes of the current panel kind that belong to the event's textId. Whether that
     * lookup is empty or not, the handler ends with the cache for this kind cleared and no item
     * selected.
     */
    fun onFontChanged(key: String, value: Any?) {
        val textEditBase = value as? TextEditBase ?: return
        textPanelViewModel.getTextNodeMapOf(textEditBase.textId, textNodeType).let { results ->
            if (results.isEmpty()) {
                textPanelViewModel.clearTextNodeCache(textNodeType)
                clearSelection()
            }
            results.forEach { (_, nodePair) ->
                textPanelViewModel.clearTextNodeCache(textNodeType)
                clearSelection()
                val wrapper = nodePair.nodeWrapper
                if (wrapper.type == NodeType.TEXT_EFFECT) {
                    clearSelection()
                }
                if (wrapper.type == NodeType.TEXT_FONT) {
                    clearSelection()
                }
            }
        }
    }

    /**
     * A click is applied only when the listener returns true. For example, with row 2 selected, an
     * accepted click on row 5 sets selectedPosition to 5 and refreshes rows 2 and 5 with the
     * "select" payload, which redraws only their borders.
     */
    fun handleItemClick(nodeWrapper: NodeWrapper, position: Int) {
        val handled = selectionListener?.invoke(nodeWrapper, position) ?: false
        if (handled) {
            val oldPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldPosition, "select")
            notifyItemChanged(position, "select")
        }
    }

    /**
     * Handles SHAPE_CHANGED. It does nothing in the template kind. Otherwise it selects the effect
     * node's key; a key missing from nodeIndexMap clears the selection.
     */
    fun onShapeChanged(key: String, value: Any?) {
        if (textNodeType == TextNodeType.TEMPLATE) return
        val eventEffect = value as? EditEventEffectValue ?: return
        val effectNode = eventEffect.effectNode
        selectNodeById(effectNode.key)
    }

    /**
     * Handles FONT_UPDATED with the same lookup and clearing steps as onFontChanged, so a font
     * update also leaves nothing selected.
     */
    fun onFontUpdated(key: String, value: Any?) {
        val textEditBase = value as? TextEditBase ?: return
        textPanelViewModel.getTextNodeMapOf(textEditBase.textId, textNodeType).let { results ->
            if (results.isEmpty()) {
                textPanelViewModel.clearTextNodeCache(textNodeType)
                clearSelection()
            }
            results.forEach { (_, nodePair) ->
                textPanelViewModel.clearTextNodeCache(textNodeType)
                clearSelection()
                val wrapper = nodePair.nodeWrapper
                if (wrapper.type == NodeType.TEXT_EFFECT) {
                    clearSelection()
                }
                if (wrapper.type == NodeType.TEXT_FONT) {
                    clearSelection()
                }
            }
        }
    }

    /**
     * Handles TEXT_NODE_SELECTED. Each matching node is pushed to the view model as the current
     * node and then selected by key. With several matches, the last one processed stays selected.
     * The type checks select the same key again, which sends one more pair of refreshes.
     */
    fun onTextNodeSelected(key: String, value: Any?) {
        val textEditBase = value as? TextEditBase ?: return
        textPanelViewModel.getTextNodeMapOf(textEditBase.textId, textNodeType).let { results ->
            if (results.isEmpty()) {
                textPanelViewModel.clearTextNodeCache(textNodeType)
                clearSelection()
            }
            results.forEach { (_, nodePair) ->
                textPanelViewModel.updateCurrentNode(nodePair)
                selectNodeById(nodePair.nodeWrapper?.key)
                val wrapper = nodePair.nodeWrapper
                if (wrapper.type == NodeType.TEXT_EFFECT) {
                    selectNodeById(wrapper.key)
                }
                if (wrapper.type == NodeType.TEXT_FONT) {
                    selectNodeById(wrapper.key)
                }
            }
        }
    }

    /**
     * Only the previously selected row is refreshed, and it is refreshed without a payload, so it
     * goes through a full bind.
     */
    fun clearSelection() {
        val oldPosition = selectedPosition
        selectedPosition = -1
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
    }

    /**
     * Border for an unselected cell: an 8-unit rounded rectangle with a transparent fill and a
     * thin stroke whose width comes from DpConverter.dpToPx(0.5f).
     */
    private fun createNormalBorder(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = PxConverter.toPixels(8).toFloat()
            setColor(Color.TRANSPARENT)
            setStroke(DpConverter.dpToPx(0.5f), ResourceUtil.getColor("ai_editor_black10"))
        }
    }

    /**
     * Border for the selected cell: same shape and fill, but a wider stroke in the darker color.
     */
    private fun createSelectedBorder(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = PxConverter.toPixels(8).toFloat()
            setColor(Color.TRANSPARENT)
            setStroke(PxConverter.toPixels(1), ResourceUtil.getColor("ai_editor_black"))
        }
    }

    /**
     * Font nodes match against the view model's font node, and effect nodes match against its
     * flower node, by key. Every other type returns false here.
     */
    private fun isNodeSelected(nodeWrapper: NodeWrapper, position: Int): Boolean {
        if (nodeWrapper.type == NodeType.TEXT_FONT) {
            if (textPanelViewModel.getFontNode()?.nodeWrapper?.key == nodeWrapper.key) {
                return true
            }
        } else if (nodeWrapper.type == NodeType.TEXT_EFFECT &&
            textPanelViewModel.getFlowerNode()?.nodeWrapper?.key == nodeWrapper.key
        ) {
            return true
        }
        return false
    }

    override fun getItemCount(): Int {
        return nodeWrappers?.size ?: 0
    }

    /**
     * Full bind: sets the download indicator, loads the cover image, chooses the border and
     * attaches the click callback.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NodeViewHolder
        val isSelected = position == selectedPosition
        val nodeWrapper = nodeWrappers?.getOrNull(position) ?: return
        val view = viewHolder.itemView as? TemplateGridAdapterView ?: return

        // A node without a resourceId has no state flow, so it falls into the else branch and the
        // indicator is hidden.
        val downloadFlow = nodeWrapper.resourceId?.let { resId ->
            AsRDownloader.accessor.getInstance().stateStore.getStateFlow(resId)
        }
        // In progress shows the spinning downloading icon. Started or failed shows the static
        // download icon with the animator stopped. Any other state, or no state, hides the
        // indicator.
        when (downloadFlow?.value) {
            is AsDownloadState.DownloadProgress -> {
                view.downloadStateIV.visibility = View.VISIBLE
                view.downloadStateIV.setImageBitmap(
                    ResourceUtil.getBitmap("brarelor_tool_panel_resource_downloading.png")
                )
                view.downloadStateIVAnimator.start()
            }

            is AsDownloadState.DownloadStarted, is AsDownloadState.DownloadFailure -> {
                view.downloadStateIVAnimator.end()
                view.downloadStateIV.visibility = View.VISIBLE
                view.downloadStateIV.setImageBitmap(
                    ResourceUtil.getBitmap("brarelor_tool_panel_resource_download.png")
                )
            }

            else -> {
                view.downloadStateIVAnimator.end()
                view.downloadStateIV.visibility = View.GONE
            }
        }

        val coverImage = nodeWrapper.coverImage
        val context = view.context
        if (nodeWrapper.type == NodeType.TEXT_FONT) {
            ImageLoader.loadImage(context, coverImage, view.gridImageView, true)
        } else {
            ImageLoader.loadImage(context, coverImage, view.gridImageView, true)
        }

        // Effect and font cells take their selection from the view model, not from
        // selectedPosition. A match also writes selectedPosition during the bind, so a later click
        // or clear refreshes this row.
        val isItemSelected = if (nodeWrapper.type == NodeType.TEXT_EFFECT ||
            nodeWrapper.type == NodeType.TEXT_FONT
        ) {
            isNodeSelected(nodeWrapper, position).also { selected ->
                if (selected) selectedPosition = position
            }
        } else isSelected

        if (isItemSelected) {
            view.setGridBackground(createSelectedBorder())
            view.setGridOverlay(createSelectedBorder())
        } else {
            view.setGridBackground(createNormalBorder())
            view.setGridOverlay(createNormalBorder())
        }
        // The position is captured at bind time. It stays correct only while rows are rebound
        // whenever the list changes.
        view.setClickCallback {
            handleItemClick(nodeWrapper, position)
        }
    }

    /**
     * Partial bind, used for "select" payloads and for one-time default selection.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list passed to super falls through to the two-argument
        // onBindViewHolder, which does the full bind.
        val viewHolder = holder as NodeViewHolder
        // Without payloads a full bind is done, unless the item still has to apply its default selection
        if (payloads.isEmpty() && nodeWrappers?.getOrNull(position)?.isDefaultSelect != true) {
            super.onBindViewHolder(viewHolder, position, payloads)
            return
        }
        var isSelected = position == selectedPosition
        val view = viewHolder.itemView as? TemplateGridAdapterView ?: return
        val nodeWrapper = nodeWrappers?.getOrNull(position)
        if (nodeWrapper != null) {
            // The flag is set to false before anything else, so a default selection is applied
            // only on the first bind of that node. The full bind runs, and then the row is forced
            // to selected.
            if (nodeWrapper.isDefaultSelect) {
                nodeWrapper.isDefaultSelect = false
                selectedPosition = position
                super.onBindViewHolder(viewHolder, position, payloads)
                isSelected = true
            }
            // The view is handed the node so it can follow the node's download state itself.
            view.collectDownloadState(nodeWrapper)
        }
        // For effect and font nodes, the view model's current node overrides both selectedPosition
        // and a default selection.
        if (nodeWrapper != null &&
            (nodeWrapper.type == NodeType.TEXT_EFFECT || nodeWrapper.type == NodeType.TEXT_FONT)
        ) {
            isSelected = isNodeSelected(nodeWrapper, position)
            if (isSelected) {
                selectedPosition = position
            }
        }
        if (isSelected) {
            view.setGridBackground(createSelectedBorder())
            view.setGridOverlay(createSelectedBorder())
        } else {
            view.setGridBackground(createNormalBorder())
            view.setGridOverlay(createNormalBorder())
        }
    }

    /**
     * There is a single view type, and each holder gets a new TemplateGridAdapterView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val gridView = TemplateGridAdapterView(context)
        return NodeViewHolder(gridView)
    }

    /**
     * A null or unknown id maps to -1, which clears the selection. For example, with row 3
     * selected and an id that maps to 7, rows 3 and 7 are refreshed with "select".
     */
    fun selectNodeById(nodeId: String?) {
        val index = nodeId?.let { nodeIndexMap[it] } ?: -1
        val oldPosition = selectedPosition
        selectedPosition = index
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition, "select")
        }
        if (index != -1) {
            notifyItemChanged(index, "select")
        }
    }

    /**
     * Replaces any earlier listener; only one can be set at a time.
     */
    fun setSelectionListener(listener: HomePageView<in NodeWrapper, in Int, Boolean>) {
        selectionListener = listener
    }

    /**
     * Detaches the same four listener instances that were added in init.
     */
    fun unregisterListeners() {
        eventCenter.removeListener(EditEventKeys.TEXT_NODE_SELECTED, nodeListener)
        eventCenter.removeListener(EditEventKeys.FONT_UPDATED, fontListener)
        eventCenter.removeListener(EditEventKeys.FONT_CHANGED, effectListener)
        eventCenter.removeListener(EditEventKeys.SHAPE_CHANGED, layerListener)
    }

    /**
     * Plain holder; all binding logic lives in the adapter.
     */
    class NodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
