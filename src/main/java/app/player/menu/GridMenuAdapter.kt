/*
 * Feeds GridMenuItem rows into horizontal or vertical item views, chosen once by the constructor
 * flag. setItems swaps the list and triggers a redraw. setItemLayout sizes only vertical views
 * created after it is called.
 */
package app.player.menu

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.sysinfo.DimenUtil
import com.alrivik.feature.player.ui.view.gird.VideoGridMenuHorizontalItemView
import com.alrivik.feature.player.ui.view.gird.VideoGridMenuVerticalItemView
import com.alrivik.ui.resource.ResourceUtil

class GridMenuAdapter @JvmOverloads constructor(
    private val horizontal: Boolean,
    private val compact: Boolean,
) : BaseAdapter() {
    private var items: List<GridMenuItem>? = null

    init {
        // The value is read and discarded, so only the read itself has effect.
        @Suppress("UNUSED_VARIABLE")
        val resourceValue = ResourceUtil.cachedValue
    }

    /**
     * The defaults are a 48dp item with 12dp padding and spacing, converted to pixels once per
     * adapter.
     */
    private var itemSize: Int = DimenUtil.dpToPx(48.0f)
    private var itemSpacing: Int = DimenUtil.dpToPx(12.0f)
    private var itemPadding: Int = DimenUtil.dpToPx(12.0f)

    /**
     * No notify happens here, and recycled views keep their old size because updateSize runs only
     * on new views.
     */
    fun setItemLayout(itemSize: Int, itemPadding: Int, itemSpacing: Int) {
        this.itemSize = itemSize
        this.itemPadding = itemPadding
        this.itemSpacing = itemSpacing
    }

    /**
     * This returns null while no list is set, and get throws on an out-of-range position.
     */
    override fun getItem(position: Int): GridMenuItem? = items?.get(position)

    fun setItems(items: List<GridMenuItem>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items?.size ?: 0

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        if (horizontal) {
            // 仅复用同类型的视图
            val vw = view as? VideoGridMenuHorizontalItemView
                ?: VideoGridMenuHorizontalItemView(parent.context, compact)
            vw.bind(getItem(position))
            return vw
        } else {
            val vw = view as? VideoGridMenuVerticalItemView
                ?: VideoGridMenuVerticalItemView(parent.context, compact).also {
                    it.updateSize(itemSize, itemPadding, itemSpacing)
                }
            val item = getItem(position)
            vw.bind(item)
            // Only vertical views store their item as the tag.
            vw.setTag(item)
            return vw
        }
    }
}
