/*
 * Shows a dismissible rounded banner with an icon, a bold title and a subtitle taken from a
 * VqaBottomTipCmsItem, and reports show, click and close events through CameraBannerStats. The
 * view starts hidden, and bindItem fills it, loading the icon from a local file when the item has
 * a save directory and icon name, and otherwise through Glide from the icon URL. The hasShow flag
 * is shared by bindItem and dismiss: once it is set, further bindItem calls do nothing. Tapping
 * the banner opens the item through CameraSampleNavigator and dismisses it, while the close icon
 * only hides the view.
 */
package com.alrivik.feature.study.main.ai

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.camera4.CameraBannerStats
import app.camera4.CameraSampleNavigator
import app.scan.vmodel.ExtendedViewModelHub
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.meltabex.ui.SKRoundCornerImageView
import com.alrivik.feature.study.home.tab.biz.VqaBottomTipCmsItem
import com.alrivik.feature.study.main.camera.base.ColorUtil
import com.alrivik.feature.study.main.util.ImageSourceUtils
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import java.io.File

class AiBottomTipView(context: Context, var viewModel: ExtendedViewModelHub) : FrameLayout(context) {

    /**
     * True after a bind completes or after dismiss, and bindItem returns at once while it is set.
     */
    var hasShow = false
    /**
     * The item last passed to bindItem; the click listeners read it, and a banner tap does nothing
     * while it is null.
     */
    var data: VqaBottomTipCmsItem? = null

    val iconView: SKRoundCornerImageView = SKRoundCornerImageView(context)

    val titleView: TextView = TextView(context)

    val subTitleView: TextView = TextView(context)

    init {
        // Hidden until bindItem finds an icon source.
        visibility = GONE
        // Dark translucent background, black at 70% alpha, with a 12dp radius on all four corners.
        background = ResourceUtil.createRoundRectDrawable(
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            ColorUtil.withAlpha(0.7f, Color.BLACK)
        )

        val iconLayoutParams = LayoutParams(
            DimenUtil.dpToPx(44f),
            DimenUtil.dpToPx(44f)
        )
        iconLayoutParams.leftMargin = DimenUtil.dpToPx(8f)
        iconLayoutParams.topMargin = DimenUtil.dpToPx(8f)

        iconView.setCornerRadius(DimenUtil.dpToPx(8f).toFloat(), DimenUtil.dpToPx(8f).toFloat())
        iconView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(iconView, iconLayoutParams)

        val titleViewLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Text starts at 62dp, because the icon's 8dp left margin plus its 44dp width leaves a
        // 10dp gap before the text.
        titleViewLayoutParams.leftMargin = DimenUtil.dpToPx(62f)
        titleViewLayoutParams.topMargin = DimenUtil.dpToPx(8f)
        // The 30dp right margin keeps the title clear of the 24dp close icon pinned to the
        // top-right corner.
        titleViewLayoutParams.rightMargin = DimenUtil.dpToPx(30f)
        titleView.setTextColor(Color.WHITE)
        titleView.setTextSize(14f)
        titleView.setSingleLine()
        titleView.setEllipsize(TextUtils.TruncateAt.END)
        titleView.setMaxWidth(DimenUtil.dpToPx(188f))
        titleView.setTypeface(Typeface.DEFAULT_BOLD)
        addView(titleView, titleViewLayoutParams)

        val subTitleViewLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        subTitleViewLayoutParams.leftMargin = DimenUtil.dpToPx(62f)
        subTitleViewLayoutParams.bottomMargin = DimenUtil.dpToPx(10f)
        subTitleViewLayoutParams.rightMargin = DimenUtil.dpToPx(24f)
        // Pinned to the bottom-left, so the title and subtitle sit at opposite edges of the
        // banner's height.
        subTitleViewLayoutParams.gravity = Gravity.BOTTOM or Gravity.LEFT
        subTitleView.setTextColor(ColorUtil.withAlpha(0.8f, Color.WHITE))
        subTitleView.setTextSize(12f)
        subTitleView.setSingleLine()
        subTitleView.setMaxWidth(DimenUtil.dpToPx(194f))
        subTitleView.setEllipsize(TextUtils.TruncateAt.END)

        val tipDrawable = context.getDrawable(R.drawable.ai_vqa_bottom_tip_go)
        // setCompoundDrawables draws the drawable within its own bounds, so they are set to 12dp
        // square first.
        tipDrawable?.setBounds(0, 0, DimenUtil.dpToPx(12f), DimenUtil.dpToPx(12f))
        subTitleView.setCompoundDrawables(null, null, tipDrawable, null)

        addView(subTitleView, subTitleViewLayoutParams)

        val closeIconView = ImageView(context)
        closeIconView.setImageResource(R.drawable.ai_vqa_bottom_tip_close)
        val closeIconViewLayoutParams = LayoutParams(
            DimenUtil.dpToPx(24f),
            DimenUtil.dpToPx(24f)
        )
        closeIconViewLayoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        addView(closeIconView, closeIconViewLayoutParams)

        // Closing only hides the view; unlike dismiss, it leaves hasShow unchanged, so a later
        // bindItem call can show the banner again.
        closeIconView.setOnClickListener {
            visibility = GONE
            CameraBannerStats.trackBannerClose(viewModel, data!!)
        }

        setOnClickListener {
            // A local copy lets the null check hold for the mutable property in the calls below.
            val data = data
            if (data != null) {
                CameraSampleNavigator.openVqaBanner(data)
                CameraBannerStats.trackBannerClick(viewModel, data)
                dismiss()
            }
        }
    }

    fun bindItem(item: VqaBottomTipCmsItem) {
        if (hasShow) {
            return
        }
        // The show event is tracked before any icon source is checked, so it fires even when the
        // method returns early for a missing URL.
        CameraBannerStats.trackBannerShow(viewModel, item)
        data = item
        try {
            // Prefer the locally saved icon, otherwise fall back to the remote icon URL
            val saveDir = item.saveDir
            val icon = if (saveDir.isNullOrEmpty()) null else data!!.icon
            if (!icon.isNullOrEmpty()) {
                val uri = "file://" + data!!.saveDir + File.separator + item.icon
                val drawable =
                    ImageSourceUtils.createDrawable(uri, DimenUtil.dpToPx(44f).toLong())
                iconView.setImageDrawable(drawable)
                // Only the local-file branch makes the view visible here.
                this.visibility = VISIBLE
            } else {
                val iconUrl = data!!.iconUrl
                // With no usable icon source, the banner stays hidden and hasShow stays false, so
                // a later bindItem call can try again.
                if (iconUrl.isNullOrEmpty()) {
                    visibility = GONE
                    return
                }
                // submit() loads into a future rather than into a view, so the image reaches the
                // banner only through the listener.
                Glide.with(context)
                    .load(item.iconUrl)
                    .listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false leaves the failure to Glide, and no image is set on
                            // iconView here.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable?>,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The loaded drawable is handed to BottomTipRunnable and posted
                            // through ThreadManager; returning true marks the result as consumed
                            // by this listener.
                            ThreadManager.post(2, BottomTipRunnable(this@AiBottomTipView, resource))
                            return true
                        }
                    })
                    .fitCenter()
                    .submit()
            }
        } catch (_: Throwable) {
        }
        titleView.setText(item.title)
        subTitleView.setText(item.content)
        hasShow = true
    }

    /**
     * Marks the banner as shown, so later bindItem calls are ignored, then hides it.
     */
    fun dismiss() {
        hasShow = true
        visibility = GONE
    }
}
