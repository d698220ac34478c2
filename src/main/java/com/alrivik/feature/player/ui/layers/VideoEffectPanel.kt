/*
 * Lists the available video effects as tappable rows, rebuilt each time focusContent runs.
 * focusContent styles the title and reloads VideoEffectModel. It then turns each effect into an
 * EffectItem whose type is a ViewId id, marking the one at VideoEffectManager's current index as
 * live. setResolutionDatas inflates one row per titled item into the container. Rows use their
 * item's type as view id and share the listener from setClickListener, so that listener must be
 * set before focusContent for the rows to get it.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.VideoEffectModel
import com.alrivik.feature.video.player.view.PlayerTipConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.alrivik.ui.widget.StrokeRoundDrawable
import app.sysinfo.DimenUtil
import video.effect.VideoEffectManager

class VideoEffectPanel(context: Context) : AbstractVideoPanel(context) {

    /**
     * Row data: type becomes the row's view id and title its text. isLive picks the stroked
     * background and isShowTip sets the opacity.
     */
    class EffectItem(
        type: Int
    ) : PlayerTipConfig(type) {
        /** String resource read out as the row's content description; -1 leaves it unset. */
        var descriptionResId: Int = -1
    }

    private lateinit var mTitleText: TextView
    private var titleLayoutParams: LinearLayout.LayoutParams? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * Panel height in dp for bottom placement, derived from the item count by setResolutionDatas.
     * It is 0 until data arrives.
     */
    private var contentHeight = 0

    init {
        id = ViewId.FULL_RESOLUTION_PANEL.id
        LayoutInflater.from(context).inflate(R.layout.video_apollo_effect_panel, this, true)

        mTitleText = findViewById(R.id.apollo_effect_panel_title)
        mTitleText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleLayoutParams = mTitleText.layoutParams as LinearLayout.LayoutParams

        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun focusContent() {
        if (mShowFrom == ShowFrom.Bottom) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(13f).toFloat())
            titleLayoutParams!!.topMargin = DimenUtil.dpToPx(20f)
            mTitleText.layoutParams = titleLayoutParams
        } else {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(13f).toFloat())
            titleLayoutParams!!.topMargin = DimenUtil.dpToPx(20f)
            mTitleText.layoutParams = titleLayoutParams
        }

        val datas: MutableList<EffectItem> = ArrayList()
        val effectModel = VideoEffectModel.getInstance()
        effectModel.reload()
        val currentIndex = VideoEffectManager.getInstance().currentIndex
        for (j in 0 until effectModel.count) {
            // Rows 0 to 4 map to the close id and to effect ids 1 to 4. Any later row also gets
            // the close id.
            val index = when (j) {
                0 -> {
                    ViewId.FULL_VIDEO_EFFECT_CLOSE.id
                }
                1 -> {
                    ViewId.FULL_VIDEO_EFFECT_1.id
                }
                2 -> {
                    ViewId.FULL_VIDEO_EFFECT_2.id
                }
                3 -> {
                    ViewId.FULL_VIDEO_EFFECT_3.id
                }
                4 -> {
                    ViewId.FULL_VIDEO_EFFECT_4.id
                }
                else -> {
                    ViewId.FULL_VIDEO_EFFECT_CLOSE.id
                }
            }
            val tipConfig = EffectItem(index)
            tipConfig.title = effectModel.getName(j)
            // Only the row whose position equals the manager's current index is live. If that
            // index lies outside 0 until count, no row is live.
            if ((currentIndex == j)) {
                tipConfig.isLive = true
            }
            datas.add(tipConfig)
        }
        // An empty model leaves the previous rows in place, because setResolutionDatas returns
        // early.
        setResolutionDatas(datas)
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            // For example, 5 items give 5 * 68 + 92 = 432 dp, converted to pixels here.
            DimenUtil.dpToPx(contentHeight.toFloat())
        } else {
            LayoutParams.MATCH_PARENT
        }
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            LayoutParams.MATCH_PARENT
        } else {
            // The side width is 264 dp, capped at 60% of the screen width. On a 1000 px wide
            // screen the cap is 600 px.
            DimenUtil.dpToPx(264f).coerceAtMost((ScreenMetrics.getScreenWidth() * 0.6).toInt())
        }
    }

    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
        // The panel gets the same listener. Rows pick it up only when setResolutionDatas next
        // runs.
        setOnClickListener(clickListener)
    }

    fun setResolutionDatas(beans: List<EffectItem>?) {
        // Null or empty input keeps the current rows and contentHeight unchanged.
        if (beans == null || beans.isEmpty()) {
            return
        }
        val container: LinearLayout = findViewById(R.id.apollo_effect_panel_container)
        container.removeAllViews()
        // This counts every item, including items later skipped for having no title.
        contentHeight = beans.size * 68 + 92
        for (i in beans.indices) {
            val itemConfig = beans[i]
            var view: View? = null
            if (!itemConfig.getTitle().isNullOrEmpty()) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.video_apollo_effect_panel_item, this, false)
                val textView =
                    view.findViewById<TextView>(R.id.apollo_effect_panel_item_text)
                textView.text = itemConfig.getTitle()
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // The cast assumes the row layout puts the text directly in a FrameLayout.
                val textView_layout_parmas = textView.layoutParams as FrameLayout.LayoutParams
                val corner = view.findViewById<ImageView>(R.id.apollo_effect_panel_item_corner)
                val margin = DimenUtil.dpToPx(30f)
                textView_layout_parmas.setMargins(margin, DimenUtil.dpToPx(20f), margin, 0)
                // The live row gets a rounded fill with a white 2 dp stroke. The others get the
                // same fill without a stroke.
                if (itemConfig.isLive) {
                    val backDrawable =
                        StrokeRoundDrawable(
                            DimenUtil.dpToPx(12f),
                            0xff333333.toInt(),
                                DimenUtil.dpToPx(2f),
                            Color.WHITE
                        )
                    textView.setBackgroundDrawable(backDrawable)
                } else {
                    val backDrawable =
                        RoundRectDrawable(DimenUtil.dpToPx(12f), 0xff333333.toInt())
                    textView.setBackgroundDrawable(backDrawable)
                }
                corner.visibility = GONE
                if (itemConfig.descriptionResId != -1) {
                    view.contentDescription = resources.getString(itemConfig.descriptionResId)
                }
                // The shared click listener tells effects apart by this id.
                view.id = itemConfig.type
            }
            if (view != null) {
                view.setOnClickListener(clickListener)
                // Items with isShowTip false show at 30% opacity but still receive clicks.
                view.alpha = (if (itemConfig.isShowTip) 1.0f else 0.3f)
                container.addView(view)
            }
        }
    }
}
