/*
 * Drives the half-screen homework correction result. It loads a configurable result page into the
 * window's web view, sends the correction result to that page as pre-render data, and moves the
 * draggable layout in response to page events and drag callbacks. dispatchCreate must run once a
 * window is attached: it registers the drag listener, installs the web view callback and starts
 * the LiveData observers. dispatchDestroy removes the listener and cancels any pending correction
 * request on an executor. The cached page URL and the first-drag flag are shared across these
 * callbacks.
 */
package homework.result

import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import app.cms.CmsUtil
import app.correct.CorrectRequest
import app.correct.FilterViewModel
import study.homework.stat.HomeworkResultParams
import app.logging2.Logger
import app.logging2.UcLogger
import rx.schedulers.SchedulerProvider
import study.result2.CorrectResultStats
import app.sysinfo.DimenUtil as ViewUtils
import webcallback.WebViewEventCallback
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBarType
import com.alrivik.feature.study.result.study.framework.draglayout.DragStateListener
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.HalfScreenStudyCameraResultWindow
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

class HomeworkCorrectResultPresenter(resultContext: HomeworkResultParams) :
    AbsStudyResultPresenter<HomeworkResultParams>(resultContext), DragStateListener {

    /**
     * Acts only as a trigger. The observer in dispatchCreate ignores the value and rereads the
     * config from the result holder each time it is set.
     */
    val correctResultLiveData = MutableLiveData(false)
    /**
     * Any Rect set here slides the layout to maximum height through DragMaxHeightCallback, once
     * dispatchCreate has registered the observer.
     */
    val dragRectLiveData = MutableLiveData<Rect>()
    /**
     * Filled by onSlideStateChanged with postValue, so updates may come from any thread.
     */
    val slideStateLiveData = MutableLiveData<Pair<Boolean, Int>>()
    val traceHelper: CorrectResultStats = CorrectResultStats(this)
    private var pageUrlCache: String? = null
    /**
     * Set by the first user drag; from then on correctWorkFinish no longer resizes the panel to
     * fit the content.
     */
    private var firstDragDone = false

    /**
     * Read once from CMS with a built-in default, then cached. Both loading and the pre-render
     * calls use it as the page key, so they always agree.
     */
    private val pageUrl: String
        get() {
            if (pageUrlCache == null) {
                pageUrlCache = CmsUtil.getString(
                    "cms_study_client_correct_result_page_url",
                    "https://pages.example/blm/correction-671/result?entry=android_camera"
                )
            }
            return pageUrlCache!!
        }

    fun getHomeworkId(): String? {
        // The result title serves as the homework id.
        return studyResultContext.resultInfo?.title
    }

    fun getCorrectResultData(): FilterViewModel? {
        return studyResultContext.resultInfo?.extraInfo?.resultHolder
    }

    override fun getWindow(): HalfScreenStudyCameraResultWindow? {
        return attachedWindow as? HalfScreenStudyCameraResultWindow
    }

    fun loadPageUrlInWebView() {
        getWindow()?.studyResultWebView?.loadUrl(pageUrl, null)
    }

    fun submitCorrectResult() {
        // The retry click is reported even when there is no id and no request is sent.
        traceHelper.reportRetryClick()
        val homeworkId = getHomeworkId() ?: return
        // The loading flag is posted before the request, and postValue allows this from any
        // thread.
        getCorrectResultData()?.loading?.postValue(true)
        studyResultContext
            .resultInfo
            ?.extraInfo
            ?.requestCorrect(homeworkId, true)
    }

    override fun onSlideStateChanged(expand: Boolean, position: Int) {
        slideStateLiveData.postValue(Pair(expand, position))
    }

    override fun onFirstDragOfView() {
        firstDragDone = true
        notifyWebEvent("onFirstDragOfView")
    }

    override fun onReachTopOfView() {
        notifyWebEvent("onReachTopOfView")
    }

    override fun onReachBottomOfView() {
        notifyWebEvent("onReachBottomOfView")
    }

    override val presenterName: String get() {
        // HOMEWORK_CORRECT gets the homework trace name; every other sub-tab gets the kousuan
        // name.
        return if (NorsaNixID.HOMEWORK_CORRECT == studyResultContext.subTabId) {
            "homework_correct_trace"
        } else {
            "kousuan_correct_trace"
        }
    }

    override fun dispatchCreate() {
        super.dispatchCreate()
        val dragLayout = getWindow()?.studyWebViewDragLayout
        dragLayout?.addDragListener(this)
        getWindow()?.studyResultWebView?.setOnWebViewEventCallback(
            object : WebViewEventCallback {
                override fun onPageT0Finished() {
                    // When the page's first stage finishes, the result is sent if it is already
                    // present. A later result is sent by the correctResultLiveData observer when
                    // that flag is set.
                    val resultData = getCorrectResultData()?.config?.value as JSONObject?
                    Logger.log(
                        UcLogger.DEFAULT,
                        "HomeworkCorrectResultPresenter",
                        "onPageT0Finished called,resultData is null:" + (resultData == null),
                        null
                    )
                    resultData?.run {
                        notifyPreRenderDataChange(pageUrl, this)
                    }
                }
            }
        )
        traceHelper.reportContainerExposure()
        // Every change of the flag pushes the current result to the page again.
        correctResultLiveData.observe(this) {
            val resultData = getCorrectResultData()?.config?.value as JSONObject?
            if (resultData != null) {
                Logger.log(
                    UcLogger.DEFAULT,
                    "HomeworkCorrectResultPresenter",
                    "correctOriginResult called",
                    null
                )
                notifyPreRenderDataChange(pageUrl, resultData)
                traceHelper.reportResultShow()
                // Showing a result collapses the panel to its minimum height.
                getWindow()?.studyWebViewDragLayout?.smoothSlideToMinHeight()
            }
        }
        // A fresh callback is bound as a method reference, with this presenter as the lifecycle
        // owner.
        dragRectLiveData.observe(this, DragMaxHeightCallback(this)::invoke)
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        studyResultContext.resultInfo?.extraInfo?.run {
            // cancelRequest runs on ThreadManager's executor rather than on the calling thread.
            SchedulerProvider.from(ThreadManager.getExecutor())
                .scheduleDirect { cancelRequest() }
        }
        val dragLayout = getWindow()?.studyWebViewDragLayout
        dragLayout?.removeDragListener(this)
    }

    override fun dispatchEvent(eventName: String, eventData: JSONObject?) {
        // Base handling runs for every event; only the three names below get extra work here.
        super.dispatchEvent(eventName, eventData)
        when (eventName) {
            "correctWorkFinish" -> {
                // Skipped once the user has dragged, so the page cannot override a position the
                // user chose.
                if (eventData != null && !firstDragDone) {
                    // content_height is in dp. A missing key gives -1, which the check below
                    // rejects.
                    val contentHeight = eventData.optInt("content_height", -1)
                    Logger.log(
                        UcLogger.DEFAULT,
                        "HomeworkCorrectResultPresenter",
                        "JSEvent correctWorkFinish called,contentHeight=" + contentHeight + "dp",
                        null
                    )
                    if (contentHeight >= 0) {
                        val dragLayout = getWindow()?.studyWebViewDragLayout
                        if (dragLayout != null) {
                            val contentHeightPx = ViewUtils.dp2px(contentHeight)
                            val ctx = getContext()
                            if (ctx != null) {
                                // Sets the panel top so the visible part matches the content
                                // height. Example: on a 2000 px screen, 300 dp at 3x density is
                                // 900 px, so the layout slides to 1100.
                                dragLayout.smoothSlideTo(ctx.resources.displayMetrics.heightPixels - contentHeightPx)
                                // Lock dragging when there are no effects and no item is marked wrong.
                                if ((getCorrectResultData()?.effects?.value as List<*>?).isNullOrEmpty()
                                    && getCorrectResultData()?.categories?.value?.any { it.state == CorrectItemViewState.CORRECT_WRONG } == false
                                ) {
                                    getWindow()?.studyWebViewDragLayout?.enableDrag(false)
                                }
                            }
                        }
                    }
                }
            }

            "QuestionCorrectShowBottom" -> {
                // Adds a bar only when none is shown, so repeated show events keep the existing
                // bar. The event data is stored as BottomBarConfig before the bar is created.
                if (getWindow()?.bottomBar == null) {
                    putExtra("BottomBarConfig", eventData)
                    getWindow()?.replaceBottomBar(StudyBottomBarType.CORRECT)
                    // The new bar's layout height, or 0 when any part of the chain is null, is
                    // passed to the drag layout as extra used height.
                    val bottomBarHeight = getWindow()?.bottomBar?.marginLayoutPair?.fakeLayoutParams?.height ?: 0
                    getWindow()?.studyWebViewDragLayout?.setExtraUsedHeight(bottomBarHeight)
                }
            }

            "QuestionCorrectHideBottom" -> {
                // Clears the extra height before the bar is removed, reversing
                // QuestionCorrectShowBottom.
                getWindow()?.studyWebViewDragLayout?.setExtraUsedHeight(0)
                getWindow()?.removeBottomBar()
            }
        }
    }
}
