/*
 * Grid cell that shows one asset's thumbnail with its 1-based position below it. bindData starts a
 * coroutine in the view's lifecycle scope that maps store state to the item's image path and feeds
 * each path through ImagePathCollector into showImage. It then dispatches RefreshItemImageAction
 * for the item. showImage decodes the file on a background executor with RxJava and sets the
 * bitmap on the main thread, but only if the image view's tag still matches that request.
 */
package com.alrivik.feature.selsara.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.RequestManager
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.bririlin.scank.feature.assetedit.ItemId
import com.bririlin.scank.feature.assetedit.RefreshItemImageAction
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import com.ucweb.common.util.thread.ThreadManager
import app.fileio2.FileUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.schedulers.ExecutorScheduler
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import io.reactivex.Observable as Observable2
import app.sysinfo.DimenUtil

/**
 * 网格模式下某一项
 */

@SuppressLint("ViewConstructor")
internal class AssetGridItemView(
    context: Context,
    private val store: Store<AssetEditState>
) : BaseItemLifeCycleView(context) {
    companion object { const val DEFAULT_INDEX = 0 }

    private val titleView = TextView(context)
    private val imageView = RoundedImageView(context)

    /**
     * The RequestManager is built by GridGlideFactory on the first getGlide call and is then
     * reused.
     */
    private val glideLazy = lazy(GridGlideFactory())

    /**
     * Holds the current state collection so that a rebind can cancel it before starting a new one.
     */
    private var bindJob: Job? = null

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL

        // 文档图
        imageView.cornerRadius = DimenUtil.dpToPx(2.0f).toFloat()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image spans the full width at a fixed 224dp height, and CENTER_CROP fills that box.
        var params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DimenUtil.dpToPx(224.0f)
        )
        root.addView(imageView, params)


        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f).toFloat())
        // -0xddddde is the ARGB int 0xFF222222, an opaque dark gray.
        titleView.setTextColor(-0xddddde)
        titleView.setTypeface(Typeface.DEFAULT_BOLD)
        params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = DimenUtil.dpToPx(1.0f)
        root.addView(titleView, params)
        addView(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }


    // 仅展示图片
    @SuppressLint("CheckResult")
    internal fun showImage(pathOrUrl: String?) {
        // If no file exists at the path, the method returns early and leaves whatever bitmap the
        // view already shows.
        if (!FileUtils2.isFileExists(pathOrUrl)) {
            return
        }
        val fileSize = FileUtils2.getFileSize(pathOrUrl)
        //图片的url+当前View的hashCode()+文件的大小，设置多个依据主要是避免图片混乱
        val finalTag = pathOrUrl + "_" + hashCode() + "_" + fileSize
        // For example, path /x/p.jpg, hashCode 123 and size 2048 give the tag /x/p.jpg_123_2048. A
        // later showImage overwrites it, so earlier loads no longer match.
        imageView.tag = finalTag


        // GridBitmapMapper produces the bitmap on the background executor and GridItemConsumer
        // receives it on the main thread. The subscription is not kept, so loads already in flight
        // keep running after a rebind and depend on the tag check.
        Observable2.just(pathOrUrl)
            .map(GridBitmapMapper(GridThumbLoader()))
            .subscribeOn(ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                (
                    GridItemConsumer { bitmap ->
                        setImageIfTagMatches(finalTag, bitmap)
                    }
                    )
            )
    }

    private fun setImageIfTagMatches(finalTag: String, bitmap: Bitmap?) {
        // Only the latest request's bitmap is applied, and results from earlier binds of this view
        // are dropped.
        if (imageView.tag != null && imageView.tag == finalTag) {
            imageView.setImageBitmap(bitmap)
        }
    }

    private fun getGlide(): RequestManager {
        return glideLazy.value
    }

    @SuppressLint("SetTextI18n")
    fun bindData(itemId: ItemId, index: Int) {
        // Cancelling the previous job stops the old item's collection, so it cannot push its path
        // into this view after rebinding.
        bindJob?.cancel()
        bindJob = lifecycleScope.launch {
            store.state.map {
                // The flag is read from the store's current value, while the item map comes from
                // the emitted state. A missing item maps to null, which goes to showImage like any
                // other path.
                val showOriginImage = store.state.value.showOriginImage
                return@map it.itemStateMap.get(key = itemId)
                    ?.getShowImagePath(showOriginImage)
            }.collectFlow(ImagePathCollector(this@AssetGridItemView))
        }
        // The title shows the 1-based position, so index 0 displays 1.
        titleView.text = "${index + 1}"
        // Dispatched after collection has started, asking the store to refresh this item's image.
        store.dispatch(RefreshItemImageAction(itemId))
    }
}
