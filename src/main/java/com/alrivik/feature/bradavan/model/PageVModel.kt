/*
 * Per-page model: it loads a PicInfo's original and thumbnail images through PicLoader, reports
 * each start and result to the download model, writes the results into PicInfo's status flows and
 * tells the attached PageView. initEvent starts a MainScope that forwards both status flows to
 * pageEvents and nav visibility to flagEvents. Unless setLoaded(true) was called first, it also
 * loads the images once the animating flag is false. cancelJobs ends that scope. Because the flag
 * starts false, the load begins at once unless setAnimating(true) came first.
 */
package com.alrivik.feature.bradavan.model

import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.stat.ResultStatus
import com.alrivik.feature.bradavan.view.PageView
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.bradavan.load.LoadResult
import app.bradavan.load.PicLoader

class PageVModel(
    val bradaVanVModel: BradaVanVModel, val picInfo: PicInfo, val scope: CoroutineScope, private val imageLoader: PicLoader
) {

    private var pageView: PageView? = null

    /**
     * Holds the MainScope from the latest initEvent call; a second call replaces it, so cancelJobs
     * reaches only the newest scope.
     */
    private var job: CoroutineScope? = null

    /**
     * Changed only through setLoaded; loadImage does not set it.
     */
    private var loaded = false

    /**
     * Holds the animating flag from setAnimating, not a load result; the deferred load waits for
     * it to be false.
     */
    private val loadStatusFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private var loadStatusState: StateFlow<Boolean> = loadStatusFlow

    /**
     * Created with no replay, so collectors see only values emitted after they subscribe.
     */
    internal val pageEvents = MutableSharedFlow<Any>()
    internal val flagEvents = MutableSharedFlow<Boolean>()

    fun getPageEvents(): MutableSharedFlow<Any> = pageEvents
    fun getFlagEvents(): MutableSharedFlow<Boolean> = flagEvents
    fun getLoadStatusFlow(): StateFlow<Boolean> = loadStatusState

    fun isLoaded(): Boolean = loaded

    /**
     * Receives thumbnail results from loadImage; success sets loadStatus and tells the page view,
     * and any other status marks failure.
     */
    private fun onDecodeResult(result: LoadResult) {
        bradaVanVModel.downloadVModel.onDecodeEnd(picInfo, result.status)
        if (result.status == ResultStatus.SUCCESS) {
            picInfo.loadStatus.update { LoadStatus.SUCCESS }
            pageView?.onDecodeSuccess()
        } else {
            picInfo.loadStatus.update { LoadStatus.FAILURE }
        }
    }

    /**
     * Receives original-image results from loadImage; these drive thumbLoadStatus.
     */
    private fun onDownloadResult(result: LoadResult) {
        bradaVanVModel.downloadVModel.onDownloadEnd(picInfo, result)
        if (result.status == ResultStatus.SUCCESS) {
            picInfo.thumbLoadStatus.update { LoadStatus.SUCCESS }
            pageView?.onDownloadSuccess()
        } else {
            picInfo.thumbLoadStatus.update { LoadStatus.FAILURE }
        }
    }

    fun loadImage() {
        // Results are observed on the main thread, so pageView callbacks and status updates run
        // there.
        imageLoader.loadOriginal(picInfo).observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                onDownloadResult(result)
            }

        bradaVanVModel.downloadVModel.onDownloadStart(picInfo)
        imageLoader.loadThumbnail(picInfo).observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                onDecodeResult(result)
            }
        bradaVanVModel.downloadVModel.onDecodeStart(picInfo)
    }

    fun initEvent() {
        // Each call builds a fresh MainScope, so collectors run on the main dispatcher.
        job = MainScope().apply {
            launch { picInfo.loadStatus.collect { pageEvents.emit(it) } }
            launch { picInfo.thumbLoadStatus.collect { pageEvents.emit(it) } }
            launch { bradaVanVModel.navVisibleFlow.collect { flagEvents.emit(it) } }
            // loaded is read once when initEvent runs; a later setLoaded does not cancel a
            // deferred load that is already waiting.
            if (!loaded) {
                launch {
                    // 动画结束后再加载图片
                    loadStatusFlow.first { !it }
                    loadImage()
                }
            }
        }
    }

    fun cancelJobs() {
        // Does nothing if initEvent never ran.
        job?.cancel(null)
    }

    fun longClickPage(type: Int, pos: Int) {
        bradaVanVModel.webLayerVModel.onPageLongClick(type, pos)
    }

    fun toggleUi() {
        // Flips the current nav visibility; collectors started in initEvent pass the new value on
        // to flagEvents.
        bradaVanVModel.setNavVisible(!bradaVanVModel.navVisibleFlow.value)
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setPageView(pageView: PageView?) {
        this.pageView = pageView
    }

    fun setLoadStatus(loadStatus: LoadStatus) {
        picInfo.loadStatus.update { loadStatus }
    }

    fun setAnimating(animating: Boolean) {
        loadStatusFlow.update { animating }
    }

    fun setDecodeStatus(loadStatus: LoadStatus) {
        picInfo.thumbLoadStatus.update { loadStatus }
    }


}
