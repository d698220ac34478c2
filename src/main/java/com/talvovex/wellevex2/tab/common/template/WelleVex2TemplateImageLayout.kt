/*
 * A single-row horizontal strip of template cards, filled from TemplateRecoResult.secondaryList,
 * that reports each card click and a one-time exposure for each visible card. setData replaces the
 * list, shows or hides the strip, and schedules an exposure check. Scroll idle, alpha returning to
 * 1 and resetExposure also schedule checks. A check is only posted when this view and its parent
 * are visible and not fully transparent and the observer flag for templateStyle is set.
 */
package com.talvovex.wellevex2.tab.common.template

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SpaceItemDecoration
import app.sysinfo.DimenUtil
import app.sysinfo.ScreenUtil
import app.view2.setViewVisibleAnimated
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.wellevex.reportTemplateCardData
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.wellevex2.tab.common.template.reco.TemplateRecoResult
import com.talvovex.xlist.base.ExRecyclerView
import action.ActionHandler

/**
 * 模板图片横向排布（一行多列）
 */
class WelleVex2TemplateImageLayout @JvmOverloads constructor(
    context: Context,
    private val templateStyle: ActionHandler? = null,
    private val scene: String? = null
) : FrameLayout(context) {
    private lateinit var recyclerView: ExRecyclerView
    private lateinit var adapter: TemplateAdapter
    /**
     * Keys are item hash codes, so items with equal hashes share one entry; the map is cleared
     * only by resetExposure(false).
     */
    private val exposedItems = mutableMapOf<Any, Boolean>()
    private var currentData: TemplateRecoResult? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        recyclerView = ExRecyclerView(this.context).apply {
            // This 8dp bottom padding is counted again in getDefaultHeight through
            // recyclerView.paddingBottom.
            setPadding(0, 0, 0, DimenUtil.dpToPx(8f))

            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 4
            }

            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = 0
            }
        }
        recyclerView.addItemDecoration(SpaceItemDecoration(12, 12, 8))
        recyclerView.setHorizontalFadingEdgeEnabled(true)
        recyclerView.setFadingEdgeLength(DimenUtil.dpToPx(4f))
        adapter = TemplateAdapter(this.context)
        recyclerView.adapter = adapter
        addView(recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once a drag or fling settles, the cards now on screen are checked at once.
                    checkExposureDelayed(0)
                }
            }
        })
    }

    private fun setList(templateList: List<WelleVex2TemplateData>?) {
        adapter.submitList(templateList)
        // 计算总内容宽度：所有卡片宽度 + 间距 + 左右padding
        val cardsCount = getItemCount()
        // For 3 cards: 3*CARD_WIDTH + 2*8dp spacing + 24dp padding. Scrolling is turned on only if
        // this exceeds the available width.
        val cardWidth = WelleVex2TemplateImageItemCard.CARD_WIDTH * cardsCount
        val spaceWidth = DimenUtil.dpToPx(8f) * (cardsCount - 1)
        val paddingWidth = DimenUtil.dpToPx(12f) * 2
        val totalContentWidth = cardWidth + spaceWidth + paddingWidth
        
        // Before the first measure, measuredWidth is 0, so the screen width is used instead.
        val recyclerViewWidth = if (this.measuredWidth > 0) this.measuredWidth else ScreenUtil.screenWidth
        
        // 只有当内容宽度超过可视区域宽度时才允许滚动
        recyclerView.setTouchScrollable(totalContentWidth > recyclerViewWidth)
    }

    fun setData(data: TemplateRecoResult?) {
        // Equal non-null data returns early, with no resubmit and no exposure check. Null always
        // passes, so clearing runs every time.
        if (data != null && currentData == data) {
            return
        }
        currentData = data
        val list = data?.secondaryList
        setList(list)
        // The strip is visible only while the list has items.
        setViewVisibleAnimated(recyclerView, getItemCount() > 0, isShown, 0L, null)
        // The visibility conditions are tested now, when the check is posted, not when it runs 500
        // ms later.
        checkExposureDelayed(500)
    }

    private fun onItemClicked(clickListener: WelleVex2TemplateItemClickListener?, position: Int, data: WelleVex2TemplateData) {
        // Clicks are reported with true and exposures with false. The listener, if any, is called
        // after the report.
        reportTemplateCardData(scene, WelleVexHelper.queryPanelData(templateStyle), data, true)
        clickListener?.onItemClick(data, position)
    }

    private fun onItemExposed(position: Int) {
        // A position that no longer maps to an item reports nothing.
        val data = adapter.getItem(position) ?: return

        // The item is marked only after its report, so it is reported once until the map is
        // cleared.
        if (exposedItems[data.hashCode()] == true) return

        val curHierarchy = WelleVexHelper.queryPanelData(templateStyle)
        reportTemplateCardData(scene, curHierarchy, data, false)

        exposedItems[data.hashCode()] = true
    }

    private fun checkExposure() {
        WelleVexHelper.reportVisibleItems(recyclerView) { position ->
            onItemExposed(position!!)
        }
    }

    fun checkExposureDelayed(delayMillis: Long) {

        // A null or non-ViewGroup parent fails this test, so nothing is posted.
        if (parent?.let { (it as? ViewGroup)?.let { p -> return@let p.alpha != 0f && p.visibility == VISIBLE } } == true
            && alpha != 0f && visibility == VISIBLE
            && WelleVexHelper.isObserverFlagSet(templateStyle)
        ) {
            postDelayed({
                checkExposure()
            }, delayMillis)
        }
    }

    override fun setAlpha(value: Float) {
        // This runs before super, so it sees the old alpha: any change from below 1 to exactly 1
        // schedules a check.
        if (alpha != 1f && value == 1f) {
            checkExposureDelayed(500)
        } else if (alpha == 0f) {
        }
        super.setAlpha(value)
    }

    fun hasItems(): Boolean = adapter.getItemCount() > 0

    fun setItemClickListener(listener: WelleVex2TemplateItemClickListener?) {
        // A null listener still gets clicks reported; only the forwarding is skipped.
        adapter.setItemClickListener { position, data -> onItemClicked(listener, position, data) }
    }

    /**
     * true keeps the exposure history and only schedules a check. false forgets all reported items
     * and returns to the first card without scheduling a check.
     */
    fun resetExposure(isAnimation: Boolean) {
        if (isAnimation) {
            checkExposureDelayed(100)
        } else {
            exposedItems.clear()
            // 重置到首卡
            recyclerView.scrollToPosition(0)
        }
    }

    /** isAnimation=true 时延迟触发曝光检查，否则直接回到首卡 */
    fun scrollToTop(isAnimation: Boolean) {
        if (isAnimation) {
            checkExposureDelayed(100)
        } else {
            recyclerView.scrollToPosition(0)
        }
    }

    /** 默认高度：一行卡片高度加上容器与列表的内边距 */
    fun getDefaultHeight(): Int {
        val cardHeight = WelleVex2TemplateImageItemCard.CARD_HEIGHT
        // With no padding on this layout, the result is CARD_HEIGHT plus the list's 8dp bottom
        // padding.
        val vPadding = paddingTop + paddingBottom
        val recyclerPadding = recyclerView.paddingTop + recyclerView.paddingBottom
        return cardHeight + vPadding + recyclerPadding
    }

    fun getItemCount(): Int {
        return adapter.getItemCount()
    }
}
