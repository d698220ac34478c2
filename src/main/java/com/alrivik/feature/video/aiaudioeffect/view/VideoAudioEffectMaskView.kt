/*
 * A dimmed overlay that shows a guide image, an action button, a close icon and an entry text. All
 * four are built once in init and placed by gravity inside the frame. Each child's LayoutParams is
 * kept in a field, and init sets gravity and sizes but no margins. adjustLayoutForOrientation sets
 * margins and gravity for the current orientation, reloads the guide image at a size for that
 * orientation and reassigns the params to each child. A single listener from setClickListener gets
 * clicks from the three interactive children and from the overlay itself, so callers must tell
 * them apart by view id.
 */
package com.alrivik.feature.video.aiaudioeffect.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.audioeffect.AudioEffectManager
import imaging.BitmapConverter
import cms.PelreTo
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.file2.FileUtils3
import ui.text.GradientUtils

class VideoAudioEffectMaskView(context: Context) : FrameLayout(context) {
    private val imageView: ImageView
    private val imageLayoutParams: LayoutParams
    private val actionTextView: TextView
    private val actionLayoutParams: LayoutParams

    private val closeImageView: ImageView
    private val closeLayoutParams: LayoutParams

    private val svipEntryTextView: TextView
    private val svipLayoutParams: LayoutParams

    init {
        // The colour is AARRGGBB: black at alpha 0xB3 of 0xFF, about 70%, so content underneath
        // stays faintly visible.
        setBackgroundColor(Color.parseColor("#B3000000"))

        imageView = ImageView(context).apply {
            setId(ViewId.FULL_AUDIO_EFFECT_GUIDE_IMG.id)
            setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        }
        imageLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The image stays centered; in portrait, its bottomMargin lifts it above center by that
        // amount.
        imageLayoutParams.gravity = Gravity.CENTER
        addView(imageView, imageLayoutParams)

        actionTextView = TextView(context)
        actionTextView.setId(ViewId.FULL_AUDIO_EFFECT_GUIDE_ACTION.id)
        actionTextView.setText("云收藏到网盘体验")
        actionTextView.setTextColor(Color.parseColor("#694911"))
        actionTextView.setTypeface(Typeface.DEFAULT_BOLD)
        actionTextView.setGravity(Gravity.CENTER)
        actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.toPixelSize(14F).toFloat())

        val backgroundColorStart: Int = ResourceUtil.getColorByName("player_save_to_tips_vip_action_bg_start_color")
        val backgroundColorEnd: Int = ResourceUtil.getColorByName("player_save_to_tips_vip_action_bg_end_color")
        // RIGHT_LEFT puts the start colour at the right edge and the end colour at the left.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT,
            intArrayOf(backgroundColorStart, backgroundColorEnd)
        )
        gradientDrawable.cornerRadius = ResourceUtil.toPixelSize(12F).toFloat()
        actionTextView.setBackgroundDrawable(gradientDrawable)

        // The button has a fixed 160x42dp size and is centered. Its topMargin, set later, pushes
        // it that far below center.
        actionLayoutParams = LayoutParams(DimenUtil.dp(160F), DimenUtil.dp(42F))
        actionLayoutParams.gravity = Gravity.CENTER
        addView(actionTextView, actionLayoutParams)

        closeImageView = ImageView(context)
        closeImageView.setId(ViewId.FULL_AUDIO_EFFECT_GUIDE_CLOSE.id)
        val padding: Int = DimenUtil.dp(10F)
        closeImageView.setPadding(padding, padding, padding, padding)
        closeImageView.setImageDrawable(
            ResourceUtil.getTintedDrawable(
                "ai_guide_close.png",
                Color.WHITE, 320
            )
        )
        // A 52dp square with 10dp padding on each side leaves the icon a 32dp area inside a larger
        // tap target.
        closeLayoutParams = LayoutParams(DimenUtil.dp(52F), DimenUtil.dp(52F))
        closeLayoutParams.gravity = Gravity.RIGHT or Gravity.TOP
        addView(closeImageView, closeLayoutParams)

        val iconSize: Int = DimenUtil.dp(16F)

        svipEntryTextView = TextView(getContext())
        svipEntryTextView.setId(ViewId.AUDIO_EFFECT_GUIDE_SVIP_ENTRY.id)
        svipEntryTextView.setText(
            PelreTo.getString(
                "video_audio_effect_svip_entry_text",
                "开通SVIP享智能音效"
            )
        )
        svipEntryTextView.setTextColor(-9879786)
        svipEntryTextView.setGravity(Gravity.CENTER)
        svipEntryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.toPixelSize(12F).toFloat())
        svipEntryTextView.setPadding(padding, padding, padding, padding)


        // Height is fixed at 48dp, and width follows the text plus the trailing arrow.
        svipLayoutParams = LayoutParams(
           LayoutParams.WRAP_CONTENT,
            DimenUtil.dp(48F)
        )
        svipLayoutParams.gravity = Gravity.CENTER
        addView(svipEntryTextView, svipLayoutParams)

        val svg = ResourceUtil.getTintedDrawable(
            "video_vip_enter_arrow.png",
            -9324, 320
        ).apply {
            // setCompoundDrawables uses the drawable's own bounds, so they are set first: a 16dp
            // square shifted 1.5dp down.
            this.setBounds(
                0, DimenUtil.dp(1.5F),
                iconSize, iconSize + DimenUtil.dp(1.5F)
            )
        }
        svipEntryTextView.setCompoundDrawables(null, null, svg, null)
        svipEntryTextView.setCompoundDrawablePadding(0)
        GradientUtils.applyTextGradient(svipEntryTextView, true)
    }

    /**
     * Margins stay 0 until this runs, so it must run before the overlay is shown and again after
     * each orientation change.
     */
    fun adjustLayoutForOrientation() {
        val isPortrait = ScreenMetrics.screenHelper.isScreenPortrait(context as Activity)
        if (isPortrait) {
            imageLayoutParams.bottomMargin = DimenUtil.dp(56F)
            // FrameLayout adds topMargin to a centered child's position and subtracts
            // bottomMargin. In portrait, the button sits 204dp below center and the image 56dp
            // above.
            actionLayoutParams.topMargin = DimenUtil.dp(204F)
            closeLayoutParams.topMargin = DimenUtil.dp(50F)
            closeLayoutParams.rightMargin = DimenUtil.dp(10F)
            svipLayoutParams.gravity = Gravity.CENTER
            svipLayoutParams.rightMargin = 0
            svipLayoutParams.bottomMargin = 0
            // The entry text goes 204 + 46 = 250dp below center, just under the 42dp-high button.
            svipLayoutParams.topMargin = actionLayoutParams.topMargin + DimenUtil.dp(46F)
        } else {
            imageLayoutParams.bottomMargin = 0
            actionLayoutParams.topMargin = DimenUtil.dp(110F)
            closeLayoutParams.rightMargin = DimenUtil.dp(30F)
            closeLayoutParams.topMargin = DimenUtil.dp(20F)
            // In landscape, the entry text moves to the bottom-right corner, 20dp in from each
            // edge.
            svipLayoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
            svipLayoutParams.rightMargin = DimenUtil.dp(20F)
            svipLayoutParams.bottomMargin = DimenUtil.dp(20F)
        }

        val guidePath: String? = AudioEffectManager.getInstance().getGuidePath(isPortrait)
        FileUtils3.ensureLocalFile(guidePath)

        // The decode target is 250x406dp in portrait and 752x315dp in landscape.
        val width: Int = DimenUtil.dp(if (isPortrait) 250F else 752F)
        val height: Int = DimenUtil.dp(if (isPortrait) 406F else 315F)
        val bitmap = BitmapConverter.decodeScaled(guidePath, width, height)
        imageView.setImageBitmap(bitmap)
        // Reassigning the mutated params object makes each child request layout, which changing
        // its fields alone does not do.
        imageView.setLayoutParams(imageLayoutParams)

        actionTextView.setLayoutParams(actionLayoutParams)

        closeImageView.setLayoutParams(closeLayoutParams)

        svipEntryTextView.setLayoutParams(svipLayoutParams)
        invalidate()
    }

    fun setClickListener(listener: OnClickListener?) {
        actionTextView.setOnClickListener(listener)
        closeImageView.setOnClickListener(listener)
        svipEntryTextView.setOnClickListener(listener)
        // The overlay itself also gets the listener, so taps outside the children reach it too.
        setOnClickListener(listener)
    }

    fun setSVipEntryVisible(isVisible: Boolean) {
        // GONE also removes the entry text from layout, not just from view.
        svipEntryTextView.setVisibility(if (isVisible) VISIBLE else GONE)
    }

    fun setActionBackgroundDrawable(drawable: Drawable?) {
        // Replaces the gradient drawable built in init.
        actionTextView.setBackgroundDrawable(drawable)
    }

    fun setTipsBackgroundDrawable(drawable: Drawable?) {
        // Replaces the dim colour background set at the start of init.
        setBackgroundDrawable(drawable)
    }
}
