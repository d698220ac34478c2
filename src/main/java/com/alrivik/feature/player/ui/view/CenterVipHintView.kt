/*
 * Shows a centred hint in the player: an inflated layout holding an icon or a looping Lottie
 * animation, a text label and an optional full background image. The background is built by
 * hintViewBackground, which refreshStyle applies at construction and again whenever setVipTheme
 * changes the theme. In the VIP theme, building that background also sets a member icon through
 * setImage when neither a Lottie folder nor an image has been set. setImage, setLottie and
 * setHintBgView each switch which of the icon, Lottie and background image views is shown, and
 * hiding the whole view cancels the animation.
 */
package com.alrivik.feature.player.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import ui.text.GradientUtils
import app.sysinfo.DimenUtil
import app.util5.StringUtils2

class CenterVipHintView(context: Context) :
    FrameLayout(context) {

    /**
     * Read by hintViewBackground and passed to applyTextGradient in refreshStyle; setVipTheme
     * changes it and rebuilds the style at once.
     */
    protected var mVipTheme = false
    fun setVipTheme(vipTheme: Boolean) {
        mVipTheme = vipTheme
        refreshStyle()
    }

    /**
     * Because attachToRoot is true, inflate returns this FrameLayout itself, so rootView is this
     * view and every background change lands on it.
     */
    private var rootView: View? = LayoutInflater.from(getContext())
        .inflate(R.layout.cloud_video_center_hint_view, this, true)
    protected var mIcon: ImageView? = null
    protected var mText: TextView? = null
    protected var mLottieView: LottieAnimationViewEx? = null
    protected var mBgView: ImageView? = null

    /**
     * Kept together with lottieDir only so hintViewBackground can tell whether the member icon
     * fallback is needed.
     */
    private var image: Drawable? = null
    private var lottieDir: String? = null

    private val hintViewBackground: GradientDrawable
        private get() {
            val drawable: GradientDrawable
            if (mVipTheme) {
                val isSVipPlus =
                    MemberModel.getInstance().isSvipPlusEnabled && MemberModel.getInstance().isZVip
                // SVIP-plus needs both member flags; it alone gets a 2px stroke, otherwise the
                // stroke width is 0 and no border shows.
                val border = if (isSVipPlus) 2 else 0
                val color = -7272
                val cornerRadius = DimenUtil.dp(6f)

                drawable = GradientDrawable()
                drawable.setColor(-0x80000000)
                drawable.cornerRadius = cornerRadius.toFloat()
                drawable.setStroke(border, color)
                // Without a lottie or a custom icon, fall back to the member icon
                if (StringUtils2.isBlank(lottieDir) && image == null) {
                    setImage(
                        ResourceUtil.getDrawable(
                            if (isSVipPlus) "cloud_drive_dialog_header_ssvip_icon.png" else "cloud_drive_dialog_header_left_icon.png"
                        )
                    )
                }
            } else {
                val viewColor = -0x7FDDDDDE
                val cornerRadius = DimenUtil.dp(6f)
                drawable = GradientDrawable()
                drawable.setColor(viewColor)
                drawable.cornerRadius = cornerRadius.toFloat()
            }
            return drawable
        }

    fun hideIcon() {
        mIcon!!.visibility = GONE
    }

    protected fun refreshStyle() {
        mText!!.setTextColor(ResourceUtil.getColor("player_label_text_color"))
        GradientUtils.applyTextGradient(mText, mVipTheme)
        rootView!!.background = hintViewBackground
    }

    fun setHintBgView(drawable: Drawable?) {
        mIcon!!.visibility = GONE
        mLottieView!!.visibility = GONE
        mBgView!!.visibility = if (drawable == null) GONE else VISIBLE
        mBgView!!.setImageDrawable(drawable)
        // A background image removes the drawn background; passing null restores the theme
        // background, which in the VIP theme can set the member icon again and make the icon
        // visible even though it was hidden above.
        rootView!!.background = if (drawable != null) null else hintViewBackground
    }

    fun setImage(drawable: Drawable?) {
        mLottieView!!.visibility = GONE
        image = drawable
        mIcon!!.setImageDrawable(drawable)
        // A null drawable also clears image, so a later VIP background rebuild can supply the
        // member icon again.
        mIcon!!.visibility = if (drawable == null) GONE else VISIBLE
    }

    fun setLottie(lottieDir: String) {
        mIcon!!.visibility = GONE
        mLottieView!!.visibility = VISIBLE
        this.lottieDir = lottieDir
        // Both paths are asset paths under lottieDir: the animation JSON and its image folder.
        // They are set before playAnimation so the new composition is the one that plays.
        mLottieView!!.setAnimation("$lottieDir/data.json")
        mLottieView!!.setImageAssetsFolder("$lottieDir/images")
        mLottieView!!.playAnimation()
    }

    fun setText(text: String?) {
        mText!!.text = text
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only non-visible states stop the animation; becoming visible again does not restart it.
        if (visibility != VISIBLE) {
            mLottieView!!.cancelAnimation()
        }
    }

    /**
     * Property initializers run in declaration order, so this block, placed last, runs after the
     * layout is inflated and the view fields are set to null. It then looks the views up before
     * refreshStyle needs them.
     */
    init {
        mIcon = rootView!!.findViewById(R.id.center_hint_icon)
        mText = rootView!!.findViewById(R.id.center_hint_text)
        mLottieView = rootView!!.findViewById(R.id.center_hint_lottie)
        mBgView = rootView!!.findViewById(R.id.center_hint_bg)
        mLottieView!!.repeatMode = LottieDrawable.RESTART
        mLottieView!!.repeatCount = LottieDrawable.INFINITE
        refreshStyle()
    }
}
