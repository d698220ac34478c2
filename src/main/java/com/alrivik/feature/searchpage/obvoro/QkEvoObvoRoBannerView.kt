/*
 * A vertical LinearLayout holding a horizontal RecyclerView of banners and a thin divider below
 * it. The banner data comes from ObvoRoBannerManager only when updateBanners is called. Each time
 * a banner view attaches, a card-show stat is reported with a title joined from its two lines.
 * onThemeChanged rebinds the banners and recolours the divider. It also runs once at the end of
 * setup, so the first theme colours are applied.
 */
package com.alrivik.feature.searchpage.obvoro

import app.obvoro.BannerActionHandler
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.searchpage.cms.ObvoRoBannerManager
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

/**
 * AI写作Banner视图
 * 负责展示AI写作相关的Banner信息，并处理点击事件。
 */
class QkEvoObvoRoBannerView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeChangeListener {
    /**
     * Public getter, private setter; it stays null only when the view was built with a null
     * context.
     */
    var bannerRv: RecyclerView? = null
        private set
    private var bannerAdapter: ObvoRoBannerAdapter? = null
    private var divider: View? = null

    init {
        initViews()
    }

    private fun initViews() {
        orientation = VERTICAL
        // All children are built only when the context is non-null; otherwise the layout stays
        // empty and later calls do nothing through the null-safe calls.
        context?.let { ctx ->
            // 1. 创建 Banner RecyclerView
            bannerRv = RecyclerView(ctx).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
                this@QkEvoObvoRoBannerView.addView(this)
            }
            // 2. 初始化 Adapter & 设置点击监听
            bannerAdapter = ObvoRoBannerAdapter()
            bannerRv?.adapter = bannerAdapter
            bannerAdapter?.setBannerClickListener(BannerActionHandler())
            // 3. 监听 Banner 展示事件
            bannerRv?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    try {
                        val position = bannerRv?.getChildLayoutPosition(view)
                        val bannerItems = bannerAdapter?.banners
                        // Guards against RecyclerView.NO_POSITION (-1) and positions past the
                        // current banner list.
                        if (position != null && bannerItems != null && position in bannerItems.indices) {
                            val config = bannerItems[position]
                            // Lines "A" and "B" give "A^B"; a null lineOneConfig yields "null^B"
                            // through Kotlin's nullable string concatenation.
                            val title = config.lineOneConfig?.title + "^" + config.lineSecondConfig.title
                            SearchStatReporter.reportCardShow(title, config.cardId)
                        }
                    } catch (_: Exception) {}
                }
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
            // 4. 创建并添加分割线
            divider = View(ctx).apply {
                // Inside apply, this is the divider, and addView resolves to the enclosing
                // LinearLayout, so the divider is a 0.5dp full-width line under the RecyclerView
                // with 15dp top and 16dp left margins.
                addView(this, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(0.5f)
                ).apply {
                    topMargin = DimenUtil.dpToPxI(15f)
                    leftMargin = DimenUtil.dpToPxI(16f)
                })
            }
            // 5. 初始化主题
            onThemeChanged()
        }
    }

    /**
     * 更新Banner列表数据
     */
    fun updateBanners() {
        // A null item list from the manager leaves the current banners in place.
        ObvoRoBannerManager.getInstance().bannerItems?.let { bannerAdapter?.setBanners(it) }
    }

    override fun onThemeChanged() {
        // Rebinds every banner so its items bind again under the new theme; the divider colour
        // comes from the named theme resource.
        bannerAdapter?.notifyDataSetChanged()
        divider?.setBackgroundColor(ResourceUtil.getColor("ai_write_banner_line_color"))
    }

    companion object {
        /** No banner position, as RecyclerView gives for a view that is not laid out. */
        @JvmField
        val NO_POSITION: Int = RecyclerView.NO_POSITION
    }
}
