/*
 * Shows tool tiles, each a fixed-size circle view with title and icon, from a list read once on
 * first use. Binding sets each tile's text, icon and click listener and gives the first and last
 * tiles wider outer margins. Each click is handled by ToolClickListener, which opens the image
 * picker for that tool.
 */
package app.home.tabs

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dimen2.PxConverter
import com.talvovex.home.tab.editor.card.CreateCircleWithTitleView

/**
 * 方形列表适配器
 */
class ToolListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built by the supplier on first access, for example the first getItemCount call, and kept for
     * the adapter's lifetime, so later source changes do not show.
     */
    private val tools by lazy(ConfigSupplier())

    override fun getItemCount() = tools.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = CreateCircleWithTitleView(parent.context)
        val itemWidth = PxConverter.toPixels(54)
        val itemHeight = PxConverter.toPixels(80)
        view.layoutParams = RecyclerView.LayoutParams(itemWidth, itemHeight)
        return ToolViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tab = tools[position]
        (holder as ToolViewHolder).apply {
            circleView.title = tab.title
            circleView.icon = tab.icon
            // A new listener on every bind keeps a recycled view tied to the tool now shown in it.
            itemView.setOnClickListener(ToolClickListener(tab))

            // 设置首尾间距
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            // For three tools the margins are start 20/end 21, start 0/end 21, start 0/end 20,
            // each passed through toPixels; one tool gets 20 on both sides.
            lp.marginStart = if (position == 0)
                PxConverter.toPixels(20)
            else 0
            lp.marginEnd = if (position == tools.size - 1)
                PxConverter.toPixels(20)
            else PxConverter.toPixels(21)
            itemView.layoutParams = lp
            itemView.requestLayout()
        }
    }

    class ToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder always creates a CreateCircleWithTitleView.
         */
        val circleView = itemView as CreateCircleWithTitleView
    }
}
