/*
 * Shows the current video quality label above a framed audio-effect badge that holds either text
 * or an image. The init block builds this vertical layout in code. updateQuality then decides on
 * each call whether the quality text and badge use a gradient or plain white, which text appears,
 * and whether the image replaces the audio text. setLabels only sets the two texts.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.ui.resource.ResourceUtil
import ui.text.GradientUtils
import app.sysinfo.DimenUtil

class IntelligentCinemaView(context: Context) : LinearLayout(context) {
    /**
     * Declared nullable but all four are assigned in init, which the other methods rely on through
     * their non-null assertions.
     */
    private var resolutionView: TextView?
    private var audioView: TextView?
    private var dolbyView: ImageView?
    private var badgeContainer: FrameLayout?

    init {
        setOrientation(VERTICAL)
        setGravity(Gravity.CENTER)
        // 清晰度文本
        resolutionView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSpSize(13f));
            setTextColor(Color.WHITE)
            setTypeface(Typeface.DEFAULT_BOLD)
        }
        addView(
            resolutionView,
            LayoutParams(-2, -2).apply { bottomMargin = DimenUtil.dp(2f) }
        )

        // 音效标签容器
        badgeContainer = FrameLayout(context)
        addView(badgeContainer, LayoutParams(-2, -2))

        // 音效文本
        audioView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSpSize(9f));
            setTextColor(Color.WHITE)
        }
        val labelParams = LayoutParams(-2, -2).apply {
            val margin = DimenUtil.dp(6f)
            // The audio text gets half the 6dp margin at top and bottom and the full margin on
            // each side, inside the badge frame.
            bottomMargin = margin / 2
            topMargin = margin / 2
            leftMargin = margin
            rightMargin = margin
        }
        audioView!!.includeFontPadding = false
        badgeContainer!!.addView(audioView, labelParams)

        dolbyView = ImageView(context).apply {
            background = ResourceUtil.getDrawable("intelligent_cinema_dolby.webp")
        }
        val dolbyParams = LayoutParams(DimenUtil.dp(43f), DimenUtil.dp(11f)).apply {
            bottomMargin = DimenUtil.dp(6f) / 2
            topMargin = DimenUtil.dp(4f)
            leftMargin = DimenUtil.dp(6f)
            rightMargin = DimenUtil.dp(6f)
            gravity = Gravity.CENTER
        }
        // Stays hidden until updateQuality receives the INTELLIGENT_DOLBY effect description.
        dolbyView!!.visibility = GONE
        badgeContainer!!.addView(dolbyView, dolbyParams)
    }

    fun updateQuality(quality: Resolution?, shortDesc: String?, audioDesc: String) {
        // A null quality leaves every label, style and visibility as it was.
        if (quality == null) return
        // Any quality whose name is neither "low" nor the access_video_resolution string gets the
        // gradient; those two get plain white with the shader cleared, which undoes an earlier
        // gradient.
        if ("low" != quality.name
            && ResourceUtil.getString(R.string.access_video_resolution) != quality.name
        ) {
            GradientUtils.applyTextGradient(resolutionView, true)
        } else {
            resolutionView!!.paint.shader = null
            resolutionView!!.setTextColor(Color.WHITE)
        }
        var desc = shortDesc
        // The "ai" quality always shows the ultra intelligent string; an empty desc keeps the
        // previous text rather than clearing it.
        if (TextUtils.equals(quality.name, "ai")) {
            desc = ResourceUtil.getString(R.string.video_quality_ultra_intelligent)
        }
        if (!TextUtils.isEmpty(desc)) {
            resolutionView!!.text = desc
        }
        resolutionView!!.visibility = if (quality.isLocal) GONE else VISIBLE
        // Both no-effect values get a transparent badge with a thin white outline and plain white
        // text; any other effect gets gradient text and a tinted fill.
        if (AudioEffect.INTELLIGENT_NONE.desc == audioDesc || AudioEffect.NONE.desc == audioDesc) {
            // 正常模式
            badgeContainer!!.background = GradientDrawable().apply {
                setColor(0) // 透明背景
                cornerRadius = DimenUtil.dp(5f).toFloat()
                setStroke(1, Color.parseColor("#FFFFFFFF")) // 白色边框
            }
            audioView!!.paint.shader = null
            audioView!!.setTextColor(Color.WHITE)
        } else {
            // 渐变模式
            GradientUtils.applyTextGradient(audioView, true)
            badgeContainer!!.background = GradientDrawable().apply {
                setColor(Color.parseColor("#26FFD585")) // 半透明背景
                cornerRadius = DimenUtil.dp(5f).toFloat()
                setStroke(1, Color.parseColor("#FFFFE1A5")) // 金色边框
            }
        }
        if (AudioEffect.INTELLIGENT_DOLBY.desc == audioDesc) {
            // The text is emptied so the badge holds only the image, which still sits on the
            // tinted frame chosen above.
            audioView!!.text = ""
            dolbyView!!.visibility = VISIBLE
        } else {
            audioView!!.text = audioDesc
            dolbyView!!.visibility = GONE
        }
    }

    /**
     * Sets only the texts; styling, gradients and the image's visibility stay as updateQuality
     * left them.
     */
    fun setLabels(resolution: String?, audio: String?) {
        resolutionView!!.text = resolution
        audioView!!.text = audio
    }
}
