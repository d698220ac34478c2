/*
 * Handles controller messages that open camera and study result windows, and sends each payload
 * type down its own opening path. For OPEN_CAMERA_RESULT_WINDOW it picks a presenter variant from
 * a CMS switch and a configured host, then dispatches on the payload's class to an image, QR/web,
 * document OCR or homework path. The first three paths, and the homework path before its own
 * checks, remove an existing CameraResultWindow (and a crop window right after it) from the stack.
 * They then link view, window and presenter to each other, start loading where needed, and push
 * the new window last. Other message ids open full-screen result windows or create the screenshot
 * logger.
 */
package com.alrivik.feature.study.result

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.crop.CameraCropWindow
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.WindowLogger
import com.alrivik.feature.study.main.dococr.OnlineDocOcrBgView
import com.alrivik.feature.study.main.dococr.ResultWindowController
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper
import com.alrivik.feature.study.result.imagebg.CameraImageResultBgView
import com.alrivik.feature.study.result.imagebg.ResultPopHolder
import com.alrivik.feature.study.result.imagebg.WholePageBgView
import com.alrivik.feature.study.result.pop.CameraResultPresenter
import com.alrivik.feature.study.result.pop.CameraResultPresenter2
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.feature.study.result.study.correct.homework.bgview.CorrectResultBgView
import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBarType
import com.alrivik.feature.study.result.study.framework.topbar.StudyTopBarType
import com.alrivik.feature.study.result.study.framework.webview.StudyWebViewType
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.study.result.study.framework.window.FullScreenStudyCameraResultWindow
import com.alrivik.feature.study.result.study.framework.window.HalfScreenStudyCameraResultWindow
import com.alrivik.feature.study.result.study.framework.window.StudyWindowCreateOption
import com.alrivik.feature.study.result.webbg.CameraWebPresenter
import com.alrivik.feature.study.result.webbg.CameraWebResultPreviewView
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.brivanix.cache.CacheItem
import com.ucweb.common.util.network.URLUtil
import cms.CmsUtil
import app.context2.Logger2 as LogUtil
import resultlog.ResultLogReporter
import renneto.RenneToKeys
import studyresult.StudyResultParams
import app.study.result2.StudyResultWindow
import app.util5.StringUtils2
import homework.HomeworkSwitch
import homework.result.HomeworkCorrectResultPresenter
import study.homework.stat.HomeworkResultParams
import message.EventDispatcher
import message.MessageIds
import account.ids.ToolbarItemIds
import java.util.UUID

/**
 * 拍照结果窗口的打开与管理
 */
open class CameraResultViewController : BaseController() {
    /**
     * Created only when INIT_SCREENSHOT_MANAGER arrives, and stays null until then.
     */
    internal var mScreenshotManager: WindowLogger? = null
    override fun onMessage(what: Int, contextMsg: Message) {
        if (what == MessageIds.OPEN_CAMERA_RESULT_WINDOW) {
            // A message whose obj is not a CameraResultBuilder is logged and dropped before any
            // presenter is built.
            if (contextMsg.obj !is CameraResultBuilder<*>) {
                LogUtil.error("MSG_OPEN_CAMERA_RESULT_WINDOW must with ResultViewContext")
                return
            }
            // The CMS default is "1", but CmsUtil defaults the host to an empty string, so with no
            // host configured isValidUrl fails and the plain CameraResultPresenter is used.
            val useNewHost =
                "1" == CMSService.getInstance().getParamConfig("cd_study_use_new_host", "1")
            val newHost = CmsUtil.getString("cms_use_study_new_url_host", "")
            val cameraResultPresenter: CameraResultPresenter2 =
                if (useNewHost && URLUtil.isValidUrl(newHost)) {
                    CameraResultPresenter2(
                        contextMsg.obj as CameraResultBuilder<*>,
                        windowManager
                    )
                } else {
                    CameraResultPresenter(
                        contextMsg.obj as CameraResultBuilder<*>,
                        windowManager
                    )
                }
            // The first matching payload type wins; a payload matching none of these branches
            // still creates a presenter but opens no window.
            if (contextMsg.obj is CameraResultBuilder.RequestResultBuilder) {
                openImgBgRv(contextMsg, cameraResultPresenter)
            } else if (contextMsg.obj is CameraResultBuilder.QrResultBuilder) {
                openWebImgBgRV(contextMsg, cameraResultPresenter)
            } else if (contextMsg.obj is CameraResultBuilder.DefaultResultBuilder) {
                openDocOcrBgRv(contextMsg, cameraResultPresenter)
            } else if (contextMsg.obj is HomeworkResultParams) {
                openHomeworkEditWindow(contextMsg, cameraResultPresenter)
            }
        } else if (what == MessageIds.INIT_SCREENSHOT_MANAGER) {
            mScreenshotManager = WindowLogger(windowManager)
        } else if (what == ToolbarItemIds.OPEN_FULL_SCREEN_RESULT_WINDOW) {
            // Payloads of any other type are ignored without logging.
            if (contextMsg.obj is CameraResultBuilder.BundleResultBuilder) {
                val presenter = ResultPresenter(contextMsg.obj as CameraResultBuilder.BundleResultBuilder)
                val window =
                    FullScreenCameraResultWindow(context, windowManager, presenter)
                windowManager.pushWindow(window, false)
            }
        } else if (what == ToolbarItemIds.OPEN_AI_STUDY_RESULT_WINDOW) {
            // StudyResultWindow itself serves as the presenter; its extras turn off the banner and
            // the rounded background corners.
            if (contextMsg!!.obj is StudyResultParams) {
                val presenter: AbsStudyResultPresenter<*> =
                    StudyResultWindow(contextMsg.obj as StudyResultParams).apply {
                        putExtra("showBanner", false)
                        putExtra("bgRoundCorner", false)
                    }
                val window = FullScreenStudyCameraResultWindow(
                    context, windowManager, presenter,
                    StudyWindowCreateOption(
                        StudyWebViewType.NORMAL,
                        StudyTopBarType.AI_PERSONAL,
                        StudyBottomBarType.AI
                    )
                )
                windowManager.pushWindow(window, false)
            }
        }
    }

    override fun onNotification(what: Int, contextMsg: Message) {}

    /**
     * Walks from the top window downward and removes only the first CameraResultWindow it meets,
     * so a new result replaces the previous one instead of stacking on it; if none is found the
     * loop runs to the bottom and removes nothing.
     */
    private fun closeResultWindowInCurrentStack() {
        var window: AbsWindow? = windowManager.topWindow
        while (window != null) {
            if (window is CameraResultWindow) {
                // Only a crop window directly after the result window is removed; one further down
                // the stack stays.
                val nextWindow = windowManager.getNextWindow(window)
                // 砍掉CameraCropWindow
                if (nextWindow is CameraCropWindow) {
                    windowManager.removeWindow(nextWindow, true)
                }
                // 砍掉CameraResultWindow
                val windowTmp = window
                windowManager.removeWindow(windowTmp, false)
                break
            }
            // Moves one window down; the loop ends when getNextWindow returns null.
            window = windowManager.getNextWindow(window!!)
        }
    }

    /**
     * Document OCR path: both the ResultWindowController and the presenter hold the window, the
     * OCR view is the presenter's result callback, and the presenter's result listener is cleared
     * to null.
     */
    fun openDocOcrBgRv(contextMsg: Message, resultPresenter: CameraResultPresenter2) {
        closeResultWindowInCurrentStack()
        val builder = contextMsg.obj as CameraResultBuilder.DefaultResultBuilder
        val controller = ResultWindowController(builder, windowManager)
        val theView: OnlineDocOcrBgView =
            OnlineDocOcrBgView(context, controller)
        controller.applyBackground(theView)
        val resultWindow = CameraResultWindow(
            context, builder, theView, resultPresenter
        )
        resultPresenter.setResultWindow(resultWindow)
        controller.setResultWindow(resultWindow)
        resultPresenter.setResultCallback(theView)
        resultWindow.initMelriLioIfNeed(false,false)
        resultWindow.setWindowCallBacks(resultPresenter)
        resultPresenter.setResultListener(null)
        windowManager.pushWindow(resultWindow, false)
    }

    /**
     * Image path: the whole-page view is chosen when the sub tab's unique id equals
     * STUDY_TOPIC_WHOLE's, otherwise the single-image view; both share one ResultPopHolder bound
     * to the presenter.
     */
    fun openImgBgRv(contextMsg: Message, resultPresenter: CameraResultPresenter2) {
        closeResultWindowInCurrentStack()
        val builder = contextMsg.obj as CameraResultBuilder.RequestResultBuilder
        val popHolder = ResultPopHolder(resultPresenter)
        val isStudyTopicWhole = TextUtils.equals(NorsaNixID.STUDY_TOPIC_WHOLE.getUniqueTabId(), builder.subTabId.getUniqueTabId())
        val theView: CameraResultHost =
            if (!isStudyTopicWhole) {
                CameraImageResultBgView(context, builder, popHolder)
            } else {
                WholePageBgView(context, builder, popHolder)
            }
        val resultWindow = CameraResultWindow(
            context, builder, theView, resultPresenter
        )
        resultPresenter.setResultWindow(resultWindow)
        resultPresenter.setResultCallback(theView)
        resultWindow.setWindowCallBacks(resultPresenter)
        // Whole-page mode always sets a fresh trace id and reloads through the presenter.
        // Single-question mode checks three sources in order: the LOAD_URL_PREPARE flag, then an
        // existing answer callback, then a new request built from the legacy request and image
        // parameters.
        if (isStudyTopicWhole) {
            ResultLogReporter.setTraceId(UUID.randomUUID().toString())
            val logParams = HashMap<String,String>();
            logParams["biz_type"] = "page_search"
            ResultLogReporter.report(logParams)
            resultPresenter.reloadResult()
        } else {
            if (builder.getConfig(RenneToKeys.LOAD_URL_PREPARE, false) as Boolean) {
                resultPresenter.loadUrlPrepare()
            } else if ((builder.answerCallback) != null) {
                val logParams = HashMap<String,String>();
                logParams["biz_type"] = "single_standard"
                ResultLogReporter.report(logParams)
                resultPresenter.submitPaperFuture(builder.answerCallback)
            } else {
                val request = builder.legacyRequest
                // If either the request or the image parameters are missing, nothing is reported
                // or submitted, yet the window is still pushed below.
                if (request != null && builder.imageProcessParam != null) {
                    ResultLogReporter.setTraceId(UUID.randomUUID().toString())
                    val logParams = HashMap<String,String>();
                    logParams["biz_type"] = "single_standard"
                    logParams["host"] = URLUtil.getHost(request.preUrl)
                    ResultLogReporter.report(logParams)
                    // Request fields come from builder config with fallbacks; for example, with no
                    // QC_MODE entry the request goes out with "normal", and with no QUERY_FROM
                    // entry with an empty string.
                    request.setQcMode(builder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"))
                    request.setEntry(builder.getConfig(RenneToKeys.ENTRY, "default"))
                    request.setQueryFrom(builder.getConfig(RenneToKeys.QUERY_FROM, ""))
                    request.setQuerySource(builder.getConfig(RenneToKeys.QUERY_SOURCE, "default"))
                    // The native answer request is wrapped into a future and passed to the same
                    // submitPaperFuture entry the callback branch uses.
                    resultPresenter.submitPaperFuture(
                        TopicPrefetchHelper.toFuture(
                            StudyNativeRequestHepler.requestSolvedAnswer(
                                request, builder.imageProcessParam,
                                builder.extras
                            )
                        )
                    )
                }
            }
        }
        // The push comes after the presenter already has its window, callback and any pending
        // work.
        windowManager.pushWindow(resultWindow, false)
    }

    /**
     * QR/web path: the web presenter and preview view reference each other, and the result
     * presenter also registers the view as a state listener, which the other paths do not do.
     */
    fun openWebImgBgRV(contextMsg: Message, resultPresenter: CameraResultPresenter2) {
        closeResultWindowInCurrentStack()
        val builder = contextMsg.obj as CameraResultBuilder.QrResultBuilder
        val webPresenter = CameraWebPresenter()
        val theView: CameraResultHost =
            CameraWebResultPreviewView(context, webPresenter)
        (theView as CameraWebResultPreviewView).bindResultData(builder)
        (theView as CameraWebResultPreviewView).setWebBackgroundColor(Color.BLACK)
        webPresenter.setPreviewView((theView as CameraWebResultPreviewView))
        val resultWindow = CameraResultWindow(
            context, builder, theView, resultPresenter
        )
        resultPresenter.setResultWindow(resultWindow)
        resultPresenter.setResultCallback(theView)
        resultPresenter.registerStateListener(theView)
        resultWindow!!.setWindowCallBacks(resultPresenter)
        // Among the paths here, only this one hides the status bar.
        resultWindow.setStatusBarShow(false)
        // The session copies builder config with its own fallbacks; here QUERY_FROM falls back to
        // "shoot", while the image path falls back to an empty string.
        val session = CameraWebData.Session()
        session.setTabName(builder.subTabId.getUniqueTabId())
        session.setQcMode(builder.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"))
        session.setQuerySource(builder.getConfig(RenneToKeys.QUERY_SOURCE, "default"))
        session.setQueryFrom(builder.getConfig(RenneToKeys.QUERY_FROM, "shoot"))
        // The fallbacks are typed 0 and 0L so that, when the key is absent, the casts to Int and
        // Long match the returned default.
        session.setTopMargin(builder.getConfig(RenneToKeys.TOP_MARGIN, 0) as Int)
        // The bottom margin is taken from the home menu's height rather than from builder config.
        session.setBottomMargin(HomeBottomViewLayer.getMenuHeight(context))
        session.setPhotoStartTimeMs(builder.getConfig(RenneToKeys.PHOTO_START_TIME_MS, 0L) as Long)
        val image = CameraWebData.Session.Image()
        val cacheItem = builder.cache
        // The image is identified either by a cache entry key, with width and height only when the
        // entry holds a bitmap, or by the builder's non-blank text as the photo; with neither, the
        // Image is sent with nothing set.
        if (cacheItem != null) {
            image.setBrivanixCacheId(cacheItem.key)
            image.setPhoto(null)
            val bitmap: Bitmap? =
                if (cacheItem is CacheItem.BitmapCache) (cacheItem as CacheItem.BitmapCache?)!!.getBitmap() else null
            if (bitmap != null) {
                image.setHeight(bitmap.height)
                image.setWidth(bitmap.width)
            }
        } else if (StringUtils2.isNotBlank(builder.getText())) {
            image.setPhoto(builder.getText())
            image.setBrivanixCacheId(null)
        }
        session.setImage(image)
        val data = CameraWebData()
        data.setSession(session)
        if (builder.extras2 != null) {
            // extras2 is serialized and parsed back with fastjson to get a JSON object for the
            // response; null extras give a null response.
            data.setResponse(JSON.parseObject(JSON.toJSONString(builder.extras2)))
        } else {
            data.setResponse(null)
        }
        // The preview starts loading at the prerender manager's result page URL before the window
        // is pushed.
        webPresenter.loadPreview(CameraWebPreRenderManager.getInstance().resultPageUrl, data)
        windowManager.pushWindow(resultWindow, false)
    }

    /**
     * Homework path: the current result window is closed first, so a payload without result info
     * returns having closed it but opened nothing.
     */
    private fun openHomeworkEditWindow(
        contextMsg: Message,
        resultPresenter2: CameraResultPresenter2?
    ) {
        closeResultWindowInCurrentStack()
        val homeworkResultInfo = contextMsg.obj as HomeworkResultParams
        val resultInfo = homeworkResultInfo.getResultInfo() ?: return
        // With the switch on, a half-screen native correction window is built and its page is
        // loaded before it is pushed; with it off, a web window is requested through
        // OPEN_WEB_WINDOW with a URL built from the result info.
        if (HomeworkSwitch.isEnabled()) {
            val resultPresenter = HomeworkCorrectResultPresenter(homeworkResultInfo)

            val contentView = CorrectResultBgView(context, resultPresenter)
            val resultWindow = HalfScreenStudyCameraResultWindow(
                context,
                windowManager,
                resultPresenter,
                StudyWindowCreateOption(StudyWebViewType.NORMAL, null, null),
                contentView
            )
            resultPresenter.loadPageUrlInWebView()
            windowManager.pushWindow(resultWindow, false)
        } else {
            val cacheList = resultInfo.getCacheList();
            // Parameters are appended in this order: the first cache entry's origin image id, then
            // entry, tab_type and sub_tab only when non-empty, then correct in every case. For
            // example, an empty entry and a tab id of "math" add tab_type=math besides the cache
            // id and correct.
            var url: String = URLUtil.addParam(
                resultInfo.getResultUrl(),
                "brivanix_cache_id",
                cacheList[0].originImageCacheId,
                true
            )
            if (!TextUtils.isEmpty(resultInfo.getEntry())) {
                url = URLUtil.addParam(url, "entry", resultInfo.getEntry(), true)
            }
            if (!TextUtils.isEmpty(resultInfo.getTabId())) {
                url = URLUtil.addParam(url, "tab_type", resultInfo.getTabId(), true)
            }
            if (!TextUtils.isEmpty(resultInfo.getSubId())) {
                url = URLUtil.addParam(url, "sub_tab", resultInfo.getSubId(), true)
            }
            // The value goes through a string template, so a missing "correct" extra is appended
            // as the text "null".
            url = URLUtil.addParam(
                url,
                "correct",
                "${homeworkResultInfo.getExtras().get("correct")}",
                true
            )
            val windowParams =
                WebWindowParams()
            windowParams.channel = url
            windowParams.progressStyle = 1
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams)
        }
    }
}
