/*
 * Shows a full-screen black window that holds a crop view for choosing a video cover. The crop
 * view can be filled from a bitmap passed in or from a URL fetched with Glide. CoverReplaceTarget
 * swaps the crop view through the internal coverContainer and cropView fields. The back key, the
 * exit icon and the confirm icon each pop the window. Confirm also crops on an IO coroutine,
 * writes a PNG to app-specific external storage and dispatches MSG_COVER_SELECTED with the file
 * path.
 */
package com.talvovex.feature.cover_selector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvovex.feature.cover_selector.view.CoverCropView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import app.publisher.coverselection.CoverSelectionStat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers
import message.EventDispatcher
import message.MessageIds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ASVideoCoverSelectorWindow(context: Context, windowManager: WindowManager2) : AbsWindow(context), WindowCallbacks {

    internal var coverContainer: FrameLayout? = null
    internal var cropView: CoverCropView? = null
    private var windowManager: WindowManager2? = null

    init {
        setEnableSwipeGesture(false)
        this.windowManager = windowManager
        setWindowCallBacks(this)
        val contentRoot = LayoutInflater.from(context).inflate(R.layout.ai_video_cover_selector_window, null, false)
        layerContainer.addView(contentRoot)
        layerContainer.setBackgroundColor(Color.BLACK)

        coverContainer = contentRoot.findViewById(R.id.fl_cover_selector)
        cropView = CoverCropView(context)
        // Index 0 puts the crop view beneath any children the layout already placed in the
        // container. CoverReplaceTarget reinserts at the same index.
        coverContainer?.addView(cropView, 0)

        val exit = contentRoot.findViewById<ImageView>(R.id.iv_cover_selector_exit)
        exit.setImageResource(R.drawable.ai_video_preview_back_icon)
        exit.setColorFilter(Color.WHITE)
        // mirror the back icon horizontally
        exit.scaleX = -1f
        exit.setOnClickListener { this@ASVideoCoverSelectorWindow.onExitClicked(it) }

        val ok = contentRoot.findViewById<ImageView>(R.id.iv_cover_selector_ok)
        ok.setImageResource(R.drawable.ai_studio_video_cover_select_ok)
        ok.setColorFilter(Color.WHITE)
        ok.setOnClickListener { this@ASVideoCoverSelectorWindow.onConfirmClicked(it) }

        val selectFromPhoto = contentRoot.findViewById<TextView>(R.id.tv_cover_selector_photo)
        selectFromPhoto.setTextColor(ResourceUtil.getColor("Black_Constant"))
        val cornerRadius = DimenUtil.dpToPx(12f)
        selectFromPhoto.background = ResourceUtil.getRoundedRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("White_Constant"))
        selectFromPhoto.setOnClickListener(CoverSelectorClickListener())

        // This is called once at construction so the status bar matches the black background from
        // the start.
        onThemeChanged()
    }

    fun loadCover(bitmap: Bitmap?, uploaded: Boolean, coverUrl: String?) {
        // Examples: uploaded=true uses the bitmap even when a URL exists. uploaded=false with a
        // non-empty URL downloads it. uploaded=false with a null URL falls back to the bitmap. A
        // null bitmap in that branch leaves the crop view empty.
        if (uploaded || TextUtils.isEmpty(coverUrl)) {
            bitmap?.let {
                cropView?.setCoverBitmap(it)
            }
        } else {
            Glide.with(context)
                .asBitmap().load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        cropView?.setCoverBitmap(resource)
                        // The bitmap arrives asynchronously after layout, so a redraw is requested
                        // explicitly.
                        cropView?.invalidate()
                    }
                })
        }
    }

    override fun onGetViewBehind(popWindow: View?): View? {
        return null
    }

    override fun popBackgroundWindow(baseWindow: AbsWindow?) {
    }

    override fun onThemeChanged() {
        mStatusBarParam.setDarkStyle(true)
        mStatusBarParam.setBackgroundColor(Color.parseColor("#000000"))
        changeStatusBarTheme(mStatusBarParam)
    }

    override fun onWindowExitEvent(onlyPopTopWindow: Boolean) {
    }

    /**
     * Only a back key release is consumed and pops the window. Back key presses and every other
     * key return false.
     */
    override fun onWindowKeyEvent(whichWindow: AbsWindow?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
        if (whichWindow != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent!!.action == KeyEvent.ACTION_UP) {
                    windowManager?.popWindow(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onWindowStateChange(whichWindow: AbsWindow?, windowState: Byte) {
        // Page exposure is logged only for state value 12; all other states are ignored.
        if (windowState.toInt() == 12) {
            CoverSelectionStat.onPageExpose()
        }
    }

    private fun onExitClicked(view: View) {
        windowManager?.popWindow(true)
        CoverSelectionStat.onReturnClick()
    }

    private fun onConfirmClicked(view: View) {
        // The window is popped before cropping starts, and the crop runs against the view still
        // held in cropView.
        windowManager?.popWindow(true)
        // A fresh scope on the IO dispatcher keeps the crop and disk write off the calling thread.
        // Nothing here keeps or cancels the job.
        CoroutineScope(AppDispatchers.io).launch {
            val coverCropImage = cropView?.getCoverCropImage()
            coverCropImage?.let {
                // Passing null selects the root of the app's external files directory. The
                // timestamp gives each confirmation a new file, and no file is deleted here.
                val file = File(context.getExternalFilesDir(null), "temp_image_" + System.currentTimeMillis() + ".png")
                try {
                    val fos = FileOutputStream(file)
                    try {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output. The finally block closes the stream even if compress or flush
                        // throws.
                        it.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                    } finally {
                        fos.close()
                    }
                } catch (e: IOException) {
                    // If the write fails, the message below is skipped and no listener learns of
                    // the attempt.
                    return@let
                }

                // The absolute path travels as the message object, with both integer arguments set
                // to 0.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_COVER_SELECTED, 0, 0, file.absolutePath)
            }
        }
        // This statistic is recorded right after the coroutine starts, before the file exists.
        CoverSelectionStat.onNextStepIconClick()
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
