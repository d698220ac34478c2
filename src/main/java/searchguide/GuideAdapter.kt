/*
 * Binds a fixed list of search guide queries into RecyclerView rows. Each row shows a title, an
 * optional label image, an optional trailing icon and a rounded background. Rows are inflated, and
 * their views looked up, once per holder. onBindViewHolder then fills them for each position,
 * styles them from SearchPageModel's page mode and routes the row click through handleItemClick.
 * That method reads the listener from the adapter at click time, so setting it after rows are
 * bound still takes effect.
 */
package searchguide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ai.search.SearchPageModel
import app.functions.BooleanCallback
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem
import com.alrivik.ui.resource.ResourceUtil

/**
 * The list is never changed here, so positions and getItemCount stay fixed for the adapter's life.
 */
class GuideAdapter(private val queryList: List<SearchGuideQueryItem>) : RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {
    private var itemClickListener: BooleanCallback<SearchGuideQueryItem?, Unit>? = null

    fun setOnItemClickListener(listener: BooleanCallback<SearchGuideQueryItem?, Unit>?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        val guideViewHolder = holder
        val item = queryList[position]
        // Items without a title clear the holder's views so nothing of their last binding stays.
        if (item.title == null || item.title.isEmpty()) {
            guideViewHolder.titleView.text = ""
            guideViewHolder.labelIcon.visibility = View.GONE
            guideViewHolder.goIcon.visibility = View.GONE
            guideViewHolder.container.setOnClickListener(null)
            return
        }
        guideViewHolder.titleView.text = item.title
        val paint = guideViewHolder.titleView.paint
        if (paint != null) {
            // Fake bold is set on the title's paint. Every titled row turns it on, and nothing
            // here turns it off.
            paint.isFakeBoldText = true
        }
        if (item.label == null || item.label.isEmpty()) {
            // When label is empty but labelRes is set, Glide is still given the empty label, so
            // the only drawable supplied is the labelRes placeholder.
            if (item.labelRes == null || item.labelRes.isEmpty()) {
                guideViewHolder.labelIcon.visibility = View.GONE
            } else {
                guideViewHolder.labelIcon.visibility = View.VISIBLE
                Glide.with(guideViewHolder.itemView.context)
                        .load(item.label)
                        .placeholder(ResourceUtil.getDrawable(item.labelRes))
                        .into(guideViewHolder.labelIcon)
            }
        } else {
            guideViewHolder.labelIcon.visibility = View.VISIBLE
            Glide.with(guideViewHolder.itemView.context)
                    .load(item.label)
                    .placeholder(ResourceUtil.getDrawable(item.labelRes))
                    .into(guideViewHolder.labelIcon)
        }
        // The trailing icon's visibility follows iconPath alone; iconRes only supplies its
        // placeholder.
        if (item.iconPath == null || item.iconPath.isEmpty()) {
            guideViewHolder.goIcon.visibility = View.GONE
        } else {
            guideViewHolder.goIcon.visibility = View.VISIBLE
            Glide.with(guideViewHolder.itemView.context).load(item.iconPath)
                    .placeholder(ResourceUtil.getDrawable(item.iconRes))
                    .into(guideViewHolder.goIcon)
        }
        // Custom page mode uses a filled 8dp rounded background with dark text and icon tint.
        // Otherwise the row gets a 1dp stroked 8dp rounded background with grey tint.
        if (SearchPageModel.isCustomPageMode()) {
            guideViewHolder.titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
            guideViewHolder.goIcon.setColorFilter(ResourceUtil.getColor("Text_Black"))
            val radius = DimenUtil.dpToPx(8f)
            guideViewHolder.container.background = ResourceUtil.getRoundRectDrawable(
                radius, radius,
                radius, radius, ResourceUtil.getColor("OnPage_Bg_White")
            )
        } else {
            guideViewHolder.titleView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            guideViewHolder.goIcon.setColorFilter(ResourceUtil.getColor("Text_Grey2"))
            guideViewHolder.container.background = ResourceUtil.getStrokeRoundRectDrawable(
                ResourceUtil.getColor("Line"),
                DimenUtil.dpToPx(1f), ResourceUtil.getColor("Icon_White"),
                ResourceUtil.getColor("Icon_White"), DimenUtil.dpToPx(8f)
            )
        }
        // The lambda captures the item bound here, so a click reports whatever the holder was last
        // bound to.
        guideViewHolder.container.setOnClickListener { view -> handleItemClick(this, item, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.search_page_guide_query_item, parent, false)
        return GuideViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return queryList.size
    }

    /**
     * Keeps the four view references so findViewById runs once per inflated row, not on every
     * bind.
     */
    class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout
        val labelIcon: ImageView
        val titleView: TextView
        val goIcon: ImageView

        init {
            container = itemView.findViewById(R.id.cl_container)
            labelIcon = itemView.findViewById(R.id.iv_label)
            titleView = itemView.findViewById(R.id.tv_title)
            goIcon = itemView.findViewById(R.id.iv_go)
        }
    }

    companion object {
        /**
         * Does nothing when no listener is set; otherwise the listener receives the clicked item.
         */
        private fun handleItemClick(adapter: GuideAdapter, item: SearchGuideQueryItem, view: View?) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener!!.invoke(item)
            }
        }
    }
}
