/*
 * Builds the full-screen background of a single fast-question result: a screenshot image with
 * close, re-edit and print buttons laid over its top edge. The constructor picks the image source
 * from the presenter's resultContext. Cached data is tried first, and a remote imageUrl is used
 * only when there is no cache at all. A JPEG cache and a URL load finish asynchronously through
 * BitmapDecodeTask and BgImageTarget, which both get this view. The CameraResultHost and bridge
 * methods return fixed values or do nothing.
 */
package com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bririlin.browser.R
import com.alrivik.feature.study.result.CameraResultHost
import com.alrivik.feature.study.result.study.framework.bgview.AbsStudyResultBgView
import com.alrivik.feature.study.result.study.singlequestion.fastquestion.FastQuestionStudyResultPresenter
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.cache.CacheItem
import com.ucweb.common.util.thread.ThreadManager
import app.context2.AppContextHolder
import app.context2.Logger2
import app.sysinfo.DimenUtil
import app.jssdk.ResultCallback
import app.glide.GlideApp
import app.jsbridge2.MelriLioApiHandler
import study.fastquestion.view.BgViewClickListener
import study.fastquestion.view.BitmapDecodeTask
import study.fastquestion.view.NotePrintClickListener
import org.json.JSONObject

class FastQuestionResultBgView(
    context: Context,
    presenter: FastQuestionStudyResultPresenter
) : AbsStudyResultBgView<FastQuestionStudyResultPresenter>(context, presenter), CameraResultHost {

    /**
     * Public so BgImageTarget can post its bitmap task to it.
     */
    val bgImageView: ImageView = ImageView(context)

    init {
        val ivLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 50dp top margin keeps the image below the button row, which ends at 14dp + 28dp =
        // 42dp.
        ivLp.topMargin = DimenUtil.dpToPx(50f)
        bgImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        bgImageView.adjustViewBounds = true
        addView(bgImageView, ivLp)
        // 创建返回按钮和重拍按钮
        val buttonSize = DimenUtil.dpToPx(28f)
        val padding = DimenUtil.dpToPx(3f)
        // One ShapeDrawable instance is set as the background of all three buttons.
        val closeBg = ShapeDrawable(OvalShape()).apply {
            //背景色 40% 黑色
            this.paint.color = 0x67000000
            this.paint.style = Paint.Style.FILL
        }
        val ivClose = ImageView(context)
        FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.LEFT
            topMargin = DimenUtil.dpToPx(14f)
            leftMargin = DimenUtil.dpToPx(26f)
            ivClose.setPadding(padding, padding, padding, padding)
            ivClose.setImageBitmap(ResourceUtil.getBitmap("top_toolbar_close.png"))
            ivClose.background = closeBg
            addView(ivClose, this)
        }
        ivClose.setOnClickListener(BgViewClickListener())

        val ivReEdit = ImageView(context)
        FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.RIGHT
            topMargin = DimenUtil.dpToPx(14f)
            rightMargin = DimenUtil.dpToPx(26f)
            ivReEdit.setPadding(padding, padding, padding, padding)
            ivReEdit.setImageBitmap(ResourceUtil.getBitmap("study_re_edit.png"))
            ivReEdit.background = closeBg
            addView(ivReEdit, this)
        }
        ivReEdit.setOnClickListener { v ->
            val drawable = bgImageView.drawable
            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap
            }
        }
        // When the result is not editable the re-edit button is GONE, so it takes no layout space.
        if (presenter.resultContext.editState.isEditable) {
            ivReEdit.visibility = VISIBLE
        } else {
            ivReEdit.visibility = GONE
        }

        val ivPrint = ImageView(context)
        FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.RIGHT
            topMargin = DimenUtil.dpToPx(14f)
            // The 75dp margin places print left of re-edit (26dp + 28dp = 54dp, leaving a 21dp
            // gap). Because FrameLayout positions each child by its own margins, print stays there
            // even when re-edit is GONE.
            rightMargin = DimenUtil.dpToPx(75f)
            ivPrint.setPadding(padding, padding, padding, padding)
            ivPrint.setImageResource(R.drawable.ic_question_search_print)
            ivPrint.background = closeBg
            addView(ivPrint, this)
        }
        ivPrint.setOnClickListener(NotePrintClickListener(presenter, this))

        // Inside let, the last expression is an if with no else, so it yields Unit. A non-null but
        // invalid cache therefore shows nothing and never falls through to imageUrl. The run
        // branch executes only when cacheData is null.
        presenter.resultContext.cacheData?.let {
            if (it.isValid) {
                if (it is CacheItem.FileCache) {
                    // Disk caching is turned off, so Glide reads the local file without storing
                    // another copy in its own disk cache.
                    GlideApp.with(context).load(it.filePath).diskCacheStrategy(DiskCacheStrategy.NONE).into(bgImageView)
                } else if (it is CacheItem.JpegCache) {
                    // A JPEG cache is not decoded here. BitmapDecodeTask is handed to
                    // ThreadManager together with this view.
                    ThreadManager.post(1, BitmapDecodeTask(it, this))
                } else if (it is CacheItem.BitmapCache) {
                    // An in-memory bitmap is applied at once, during construction.
                    bgImageView.setImageBitmap(it.bitmap)
                } else {
                    Logger2.e("not support this cache type")
                }
            }
        } ?: kotlin.run {
            if (!TextUtils.isEmpty(presenter.resultContext.imageUrl)) {
                // The load uses the application context, not the view's context. The bitmap comes
                // back through BgImageTarget rather than straight into the ImageView.
                Glide.with(AppContextHolder.getAppContext()).asBitmap().load(presenter.resultContext.imageUrl).into(BgImageTarget(this))
            }
        }
    }

    override fun dispatchEvent(eventName: String?, eventData: JSONObject?) {

    }

    override fun handleRequest(
        eventName: String?,
        eventData: JSONObject?,
        requestCode: Int,
        requestTag: String?,
        callback: ResultCallback?
    ): Boolean {
        // Returns false for every request.
        return false
    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }

    override fun onStop() {

    }

    override fun onResume() {

    }

    override fun getJSDispatcherID(): Int {
        // Returns -1 for every call.
        return -1
    }

    override fun getView(): View = this

    /**
     * Builds a new options object on each call, with animation enabled and top set to 0.
     */
    override fun getDefaultLoadMelriLioConfig(): MelriLioApiHandler.LoadUrlOptions? {
        val options = MelriLioApiHandler.LoadUrlOptions()
        options.withAnimation = true
        options.topMode = 2
        options.top = 0
        options.state = 2
        return options
    }
}
