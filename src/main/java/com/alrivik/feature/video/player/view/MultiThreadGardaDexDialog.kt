/*
 * Builds a guide dialog whose layout, image sizing and background shape depend on screen
 * orientation. The init block inflates the layout, styles the title and confirm button, loads
 * optional images from file paths supplied by VideoMultiThreadPlayMgr, then adds the content and
 * its backgrounds. Tapping anywhere on the content goes to DismissClickListener, while the confirm
 * button gets the caller's listener wrapped in ChainedDismissClickListener. getDialogWidth uses
 * the same orientation check to pick the width.
 */
package com.alrivik.feature.video.player.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextPaint
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import ui.text.GradientUtils
import imaging.BitmapConverter
import java.io.File
import app.publish.errors.VideoMultiThreadPlayMgr
import app.sysinfo.DimenUtil

class MultiThreadGardaDexDialog(context: Context, btnClickListener: View.OnClickListener) :
    BaseProDialog(context) {

    private val root: ConstraintLayout
    private val titleView: TextView
    private val confirmButton: TextView

    /**
     * Runs before the isPortrait declaration below; that works because isPortrait is a getter with
     * no backing field, read again from the screen on each access.
     */
    init {
        val layoutId =
            if (isPortrait) R.layout.video_multi_thread_play_guide_dialog_portrait else R.layout.video_multi_thread_play_guide_dialog_landscape
        root = layoutInflater.inflate(layoutId, null) as ConstraintLayout
        confirmButton = root.findViewById<TextView>(R.id.tv_btn)
        confirmButton.background = GradientUtils.createCornerGradientDrawable(ResourceUtil.convertDipToPixels(10f).toFloat())
        titleView = root.findViewById<TextView>(R.id.tv_title)
        titleView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            // The title has no height until it is laid out, so the vertical gradient is built just
            // before the first draw; the listener removes itself so it runs once, and returning
            // true lets that draw go ahead.
            override fun onPreDraw(): Boolean {
                titleView.viewTreeObserver.removeOnPreDrawListener(this)
                val paint: Paint = TextPaint(titleView.paint)
                val shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    titleView.height.toFloat(),
                    intArrayOf(-0x7DB2F2, -0x3C83D3),
                    null,
                    Shader.TileMode.CLAMP
                )
                paint.shader = shader
                titleView.paint.shader = paint.shader
                return true
            }
        })
        if (!isPortrait) {
            window?.setGravity(Gravity.CENTER)
        }
        // Any failure while loading images is swallowed, leaving the image views as the layout
        // defines them.
        try {
            val imageView = root.findViewById<ImageView>(R.id.iv_main_img)
            val imgPath = VideoMultiThreadPlayMgr.getGuideDialogImage2()
            val file = File(imgPath)
            if (file.exists() && file.isFile) {
                // Landscape decodes to a fixed 285×120 dp target, and portrait replaces it with a
                // width capped at 450 dp and a height keeping a 450:206 ratio. For example, a 1080
                // px screen at 3× density caps at 1350 px, giving width 1080 and height
                // 1080×206/450 = 494.
                var width = DimenUtil.dpToPx(285f)
                var height = DimenUtil.dpToPx(120f)
                if (isPortrait) {
                    val screenWidth: Int = ScreenMetrics.helper.getScreenWidth()
                    width = minOf(screenWidth, DimenUtil.dpToPx(450f))
                    height = (width * 206f / 450).toInt()
                    // Only portrait resizes the image view itself; landscape keeps the size the
                    // layout gives it.
                    val params = imageView.layoutParams
                    params.width = width
                    params.height = height
                    imageView.layoutParams = params
                }
                val bitmap: Bitmap = BitmapConverter.decodeScaled(
                    imgPath,
                    width,
                    height
                )
                imageView.setImageBitmap(bitmap)
            }
            val headerView = root.findViewById<ImageView>(R.id.iv_header)
            val headerPath = VideoMultiThreadPlayMgr.getGuideDialogHeaderImage2()
            val headerFile = File(headerPath)
            if (headerFile.exists() && headerFile.isFile) {
                headerView.setImageURI(Uri.parse(headerPath))
            }
        } catch (e: Exception) {
        }
        addNewRow()
        addView(root)
        root.setOnClickListener(DismissClickListener(this))
        // Portrait rounds only the top two corners of root, since the radii pairs run top-left,
        // top-right, bottom-right, bottom-left; landscape rounds all corners of the inner ll_bg
        // view with a smaller radius.
        if (isPortrait) {
            val radius = ResourceUtil.convertDipToPixels(24f).toFloat()
            val shape = GradientDrawable()
            shape.setColor(-0x1)
            shape.cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                0f,
                0f,
                0f,
                0f
            )
            root.background = shape
        } else {
            val radius = ResourceUtil.convertDipToPixels(16f).toFloat()
            val contentLayout = findViewById(R.id.ll_bg)
            val shape = GradientDrawable()
            shape.setColor(-0x1)
            shape.cornerRadii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            contentLayout.background = shape
        }
        setRootBackgroundColor(Color.TRANSPARENT)
        confirmButton.setOnClickListener(ChainedDismissClickListener(btnClickListener, this))
    }

    /**
     * Casts mContext to Activity, so the dialog must be created with an Activity context.
     */
    private val isPortrait: Boolean
        get() = ScreenMetrics.helper.isScreenPortrait(mContext as Activity)

    /**
     * The landscape width is a fixed 285 dp, matching the image's landscape target width.
     */
    override fun getDialogWidth(): Int {
        return if (isPortrait) {
            super.getDialogWidth()
        } else {
            val screenWidth = ResourceUtil.screenWidth
            DimenUtil.dpToPx(285f)
        }
    }
}
