/*
 * Shows generated images in one of two containers, simpleView and vpView, switched by
 * setContentVisible. init inflates a single layout, looks up and styles its views, wires a
 * two-column grid and a ViewPager2 to their adapters, and hands all four to a RetryResultAdapter.
 * showResult gives that manager the images of the first message with the feature title, rebuilds
 * the tab strip against the pager and shows simpleView. The view also listens on the event
 * registry and rewinds pager and tabs to the first page on a regenerate event.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.EventListener2
import analytics.EventRegistry
import com.bririlin.browser.R
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.panel.video.GridSpacingItemDecoration
import com.alrivik.feature.mellazo2.base.FitCenterLayout
import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.widget.result.retry.RetryImageAdapter
import com.alrivik.feature.mellazo2.widget.result.retry.RetryResultAdapter
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.ui.resource.ResourceUtil

class MellaZoResultContentView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), EventListener2 {

    private var simpleView: FrameLayout? = null
    private var recyclerView: RecyclerView? = null

    private var vpView: LinearLayout? = null
    private var vpContainer: FrameLayout? = null
    private var vpScaleLayout: FitCenterLayout? = null
    private var vpRoundContainer: RoundedFrameLayout? = null
    private var cardView: CardView? = null
    private var viewPager: ViewPager2? = null
    private var tabLayoutContainer: FrameLayout? = null
    private var tabLayout: MellaZoResultTabLayout? = null

    private var pagerAdapter: ResultAdapter? = null
    private var retryAdapter: RetryImageAdapter? = null
    private var retryManager: RetryResultAdapter? = null

    init {
        // Inflated with this as the parent, so the layout's views become children of this
        // ConstraintLayout and every findViewById below searches them.
        val rootView = View.inflate(context, R.layout.ai_pic2_result_content_layout, this)

        simpleView = rootView.findViewById(R.id.ai_pic_simple_view)
        recyclerView = rootView.findViewById(R.id.ai_pic_result_content_rv)
        vpView = rootView.findViewById(R.id.ai_pic_vp_view)
        vpContainer = rootView.findViewById(R.id.ai_pic_vp_container)
        vpScaleLayout = rootView.findViewById(R.id.ai_pic_vp_scaleLayout)
        vpRoundContainer = rootView.findViewById(R.id.ai_pic_vp_round_container)
        cardView = rootView.findViewById(R.id.simple_cardView)
        viewPager = rootView.findViewById(R.id.ai_pic_viewPager)
        tabLayoutContainer = rootView.findViewById(R.id.ai_pic_result_tabLayout_container)
        tabLayout = rootView.findViewById(R.id.ai_pic_result_tabLayout)

        // Six keys are registered, but onEvent acts only on "ai_pic_regenerate"; the others arrive
        // and are ignored here.
        EventRegistry.instance.addListeners(listOf("ai_pic_ref_image_update", "ai_pic_panel_update_func_list", "ai_pic_regenerate", "ai_pic_polish_success", "ai_pic_regenerate_update_bottom_bar", "ai_pic_panel_update_query"), this)

        vpRoundContainer?.run {
            // 18dp corner radius with a 1dp border in the "Line" colour.
            setRadius(DimenUtil.dpInt(18))
            setBorder(true, ResourceUtil.dpToPxInt(1).toFloat(), ResourceUtil.getColor("Line"))
        }

        cardView?.run {
            setCardBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 0.5f))
        }

        recyclerView?.setBackgroundColor(ResourceUtil.getColorWithAlpha("Line", 0.5f))
        // Two-column spacing of 2dp, matching the two-span grid manager set below.
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(2, false, DimenUtil.dpInt(2)))

        // Pager height follows the remaining screen height at a 446:576 ratio
        vpScaleLayout?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ((ScreenMetrics.instance.screenHeight - DimenUtil.dpInt(212)) * 446f / 576).toInt())

        // Stays null if the pager is missing from the layout, and every later use goes through
        // safe calls.
        pagerAdapter = viewPager?.let { ResultAdapter(it) }
        viewPager?.adapter = pagerAdapter
        // Keeps up to four pages on each side of the current one alive, so swiping between results
        // does not rebuild them.
        viewPager?.offscreenPageLimit = 4

        // Vertical scrolling is disabled, so the grid does not consume vertical drags itself.
        recyclerView?.layoutManager = object : GridLayoutManager(context, 2) {
            override fun canScrollVertically(): Boolean = false
        }

        retryAdapter = RetryImageAdapter()
        recyclerView?.adapter = retryAdapter

        // The grid, pager and both adapters are handed over here, and showResult passes its data
        // only to this manager, so it is what fills both adapters.
        retryManager = RetryResultAdapter(recyclerView, viewPager, retryAdapter, pagerAdapter)

    }

    /**
     * On regenerate, selection goes back to the first tab and the pager jumps to page 0 without
     * animation.
     */
    override fun onEvent(key: String, eventData: Any?) {
        when(key) {
            "ai_pic_regenerate" -> {
                tabLayout?.run {
                    currentPosition = 0
                }
                viewPager?.setCurrentItem(0, false)
            }
        }
    }

    /**
     * The feature code falls back to "default" when params or its features are null. Only the
     * first message's images are used, with null entries dropped; if none remain the method
     * returns before touching any view.
     */
    fun showResult(result: MellaZoGenerateData?, params: MellaZoUrlQueryParams?) {
        val functionCode = params?.features ?: "default"
        val handlingTitle = MellaZoConfigManager.getInstance().getFeatureTitle(functionCode)
        val images: List<Image>? = result?.messages?.firstOrNull()?.metaData?.images?.filterNotNull()
        if (images.isNullOrEmpty()) return

        retryManager?.updateData(images, result, handlingTitle)
        // The strip is cleared and rebound to the pager before its images are set, so tabs from a
        // previous result never remain.
        tabLayout?.run {
            clearItems()
            viewPager?.let { setupWithViewPager(it) }
            currentPosition = 0
            setImages(images)
        }

        setContentVisible(true)
    }

    /**
     * true shows simpleView and hides vpView; false does the reverse, so exactly one of the two is
     * visible after each call.
     */
    fun setContentVisible(visible: Boolean) {
        if (visible) {
            simpleView?.visibility = VISIBLE
            vpView?.visibility = GONE
        } else {
            simpleView?.visibility = GONE
            vpView?.visibility = VISIBLE
        }
    }

}
