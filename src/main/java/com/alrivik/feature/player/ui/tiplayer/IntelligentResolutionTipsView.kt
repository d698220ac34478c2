/*
 * Shows a full-screen promo panel for an AI-enhanced resolution over a dark vertical gradient: a
 * guide image, a bottom-centred action button with an optional corner badge, a close button and a
 * SVIP entry that starts hidden. The constructor inflates the layout and wires the action button
 * and the SVIP entry to the caller's click listener, while the close button is handled inside the
 * view. bindResolution fills the view for the current orientation and resolution and marks the
 * guide as shown. The close button clears that mark and reports to the listener set through
 * setIntelligentTipsListener.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import imaging.BitmapConverter
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.ui.resource.ResourceUtil
import video.effect.AiEnhanceManager
import video.effect.DeviceCapability
import guide.AIGen2LayoutCallback
import guide.TipsCloseCallback
import java.util.HashMap
import app.sysinfo.DimenUtil
import ui.text.GradientUtils
import app.video.VideoUtil

/**
 * bindResolution casts mContext to Activity, so the view must be created with an Activity context.
 */
class IntelligentResolutionTipsView(private val mContext: Context, onClickListener: View.OnClickListener) : FrameLayout(mContext) {
    private lateinit var resultImage: ImageView
    private lateinit var resultImageParams: LayoutParams
    private lateinit var actionRoot: FrameLayout
    private lateinit var actionText: TextView
    private lateinit var cornerLabel: ImageView
    private lateinit var actionRootParams: LayoutParams
    private lateinit var closeButton: ImageView
    private lateinit var svipEntry: TextView
    /**
     * These are the pixel sizes the guide bitmaps are decoded to: the landscape pair for wide
     * screens and the portrait pair for tall ones. They are computed once, at construction.
     */
    private val landscapeWidth: Int = DimenUtil.dpToPx(752f).toInt()
    private val landscapeHeight: Int = DimenUtil.dpToPx(315f).toInt()
    private val portraitWidth: Int = DimenUtil.dpToPx(321f).toInt()
    private val portraitHeight: Int = DimenUtil.dpToPx(397f).toInt()
    /**
     * The close handler treats a non-null value as a TipsCloseCallback and passes true to its
     * callback.
     */
    private var tipsListener: TipsListener? = null

    init {
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(-0x8ca2c7, -0x1000000)
        )
        LayoutInflater.from(mContext).inflate(R.layout.intelligent_cinema_resolution_tips, this, true)
        resultImage = findViewById(R.id.ai_resolution_img)
        // This is the view's own LayoutParams object, so bindResolution can change its margins in
        // place.
        resultImageParams = resultImage.layoutParams as LayoutParams
        resultImage.setOnTouchListener(AIGen2LayoutCallback())

        actionRoot = findViewById(R.id.ai_resolution_action_root)
        actionText = findViewById(R.id.ai_resolution_action)
        cornerLabel = findViewById(R.id.ai_resolution_action_label)
        cornerLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png")
        actionRootParams = actionRoot.layoutParams as LayoutParams
        // -2 is WRAP_CONTENT for both sides, so the button root sizes to its text and badge and
        // sits at the bottom centre.
        actionRootParams.width = -2
        actionRootParams.height = -2
        actionRootParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        actionText.typeface = Typeface.DEFAULT_BOLD
        // This is the default label; bindResolution replaces it in either state.
        actionText.text = "开启至臻影音"
        actionText.background = ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png")
        actionText.setOnClickListener(onClickListener)
        closeButton = findViewById(R.id.ai_resolution_close)
        closeButton.setImageDrawable(ResourceUtil.getTintedDrawable("ai_guide_close.png", -1, 320))
        // Closing logs a stat event with an empty map, hides this view and clears the shown flag.
        // If a listener is set, it then passes true to the listener's callback.
        closeButton.setOnClickListener {
            StatAgent.onEvent(VideoStatKeys.VideoToolHDIntro, HashMap<String, String>())
            visibility = GONE
            updateGuideState(false)
            val listener = tipsListener
            if (listener != null) {
                (listener as TipsCloseCallback).callback.onReceiveValue(true)
            }
        }
        svipEntry = findViewById(R.id.ai_resolution_panel_svip)
        // Gives the SVIP entry a fixed id, so the click listener it shares with the action button
        // sees a different id from the one bindResolution may give the button.
        svipEntry.id = ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.id
        svipEntry.text = VideoUtil.getSvipEntryText()
        svipEntry.setTextColor(-0x96c0ea)
        GradientUtils.applyTextGradient(svipEntry, true)
        val icon: Drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", -0x21465b, 320)
        // The bounds start 1.5dp down, which sets the arrow slightly lower beside the text.
        // setCompoundDrawables draws only drawables whose bounds are already set, so setBounds
        // must come first.
        icon.setBounds(
            0, DimenUtil.dpToPx(1.5f),
            DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)
        )
        svipEntry.setCompoundDrawables(null, null, icon, null)
        svipEntry.setOnClickListener(onClickListener)
        // The entry stays hidden until bindResolution is told the user may see it.
        svipEntry.visibility = GONE
    }

    fun setIntelligentTipsListener(tipsListener: TipsListener?) {
        this.tipsListener = tipsListener
    }

    /**
     * Each call reconfigures the same reused child views, so each branch below must reset what the
     * other branch changed.
     */
    fun bindResolution(viewId: Int, isVipCanSee: Boolean, resolution: Resolution) {
        updateGuideState(true)
        // In portrait the SVIP entry is centred just under the action row, with a top margin equal
        // to the action root's top margin plus 46dp. In landscape it is pinned 30dp from the right
        // and 20dp from the bottom.
        if (ScreenMetrics.screenInfo.isScreenPortrait(mContext as Activity)) {
            resultImage.setImageBitmap(BitmapConverter.decode(AiEnhanceManager.getInstance().getGuideImageVertical(), portraitWidth, portraitHeight))
            // These params are the views' own objects, so the new margins apply on the next layout
            // pass. Assigning svipEntry.layoutParams below requests that pass.
            resultImageParams.bottomMargin = DimenUtil.dpToPx(56f)
            actionRootParams.bottomMargin = DimenUtil.dpToPx(80f)
            val layoutParams =
                LayoutParams(-2, DimenUtil.dpToPx(46f).toInt())
            layoutParams.gravity = Gravity.CENTER
            layoutParams.topMargin = actionRootParams.topMargin + DimenUtil.dpToPx(46f)
            svipEntry.layoutParams = layoutParams
        } else {
            resultImage.setImageBitmap(BitmapConverter.decode(AiEnhanceManager.getInstance().getGuideImage(), landscapeWidth, landscapeHeight))
            resultImageParams.bottomMargin = 0
            actionRootParams.bottomMargin = DimenUtil.dpToPx(24f)
            val layoutParams2 =
                LayoutParams(-2, DimenUtil.dpToPx(46f).toInt())
            layoutParams2.gravity = Gravity.BOTTOM or Gravity.RIGHT
            layoutParams2.rightMargin = DimenUtil.dpToPx(30f)
            layoutParams2.bottomMargin = DimenUtil.dpToPx(20f)
            svipEntry.layoutParams = layoutParams2
        }
        val isAI = resolution.isAI
        // The resolution's right field chooses the corner badge: svip, z_vip and trial each get
        // their own image, and free_limit and raw_coupon share one. Normal, unknown, empty or null
        // values hide the badge.
        val color = resolution.right
        if (!TextUtils.isEmpty(color)) {
            when (color) {
                "svip" -> {
                    cornerLabel.visibility = VISIBLE
                    cornerLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png")
                }
                "z_vip" -> {
                    cornerLabel.visibility = VISIBLE
                    cornerLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png")
                }
                "trial" -> {
                    cornerLabel.visibility = VISIBLE
                    cornerLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_trail.png")
                }
                "free_limit", "raw_coupon" -> {
                    cornerLabel.visibility = VISIBLE
                    cornerLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png")
                }
                "normal" -> cornerLabel.visibility = GONE
                else -> cornerLabel.visibility = GONE
            }
        } else {
            cornerLabel.visibility = GONE
        }
        // In the already-on state the text is grey on a flat 8dp-rounded background that replaces
        // the pay drawable, with 47dp of horizontal padding. Text size and id are not set here, so
        // they keep the values from the layout or from the last call.
        if (isAI) {
            actionText.text = "已开启"
            var hPadding: Int = DimenUtil.dpToPx(47f).toInt()
            var vPadding: Int = DimenUtil.dpToPx(9f).toInt()
            actionText.setPadding(hPadding, vPadding, hPadding, vPadding)
            actionText.setTextColor(-0x656566)
            val background = GradientDrawable()
            background.setColor(-0x5d8f8f90)
            background.cornerRadius = DimenUtil.dpToPx(8f).toFloat()
            actionText.background = background
        } else {
            // In the off state, the text from getGuideCloudUrl replaces the label only when it is
            // non-empty; otherwise the label set earlier stays.
            val text = AiEnhanceManager.getInstance().getGuideCloudUrl()
            if (!TextUtils.isEmpty(text)) {
                actionText.text = text
            }
            var hPadding: Int = DimenUtil.dpToPx(56f).toInt()
            var vPadding: Int = DimenUtil.dpToPx(9f).toInt()
            actionText.setPadding(hPadding, vPadding, hPadding, vPadding)
            actionText.setTextColor(-0xbabd93)
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value passed is 14dp already converted
            // to pixels.
            actionText.setTextSize(0, DimenUtil.dpToPx(14f).toFloat())
            // The button takes the caller's viewId here, so the shared click listener sees viewId
            // as the button's id.
            actionText.id = viewId
            actionText.background = ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png")
        }

        svipEntry.visibility = if (!isVipCanSee) GONE else VISIBLE
        invalidate()
    }

    interface TipsListener

    companion object {

        /**
         * Writes the guide-shown flag to the DeviceCapability singleton: true when a resolution is
         * bound, false when the close button is pressed.
         */
        fun updateGuideState(shown: Boolean) {
            DeviceCapability.getInstance().setGuideShown(shown)
            DeviceCapability.getInstance().setGuideShown(shown)
        }
    }
}
