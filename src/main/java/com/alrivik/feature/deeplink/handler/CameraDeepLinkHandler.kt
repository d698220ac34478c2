/*
 * Turns an ad or deep-link request into one app action and reports whether it handled it.
 * matches() collects options from the request's extra JSON and from the deep-link query, then
 * takes the first path that applies, in order: a PDF share task, a history result page, a PDF or
 * all-file import, a quick tool, or else opening the study camera window with tab and window
 * flags. Each path ends by sending a message through EventDispatcher. The companion helpers share
 * getParamWithFallback and the cached simple-open switch it consults, and matches() clears that
 * cache first so each request reads the switch anew. resolveTabAndSubTab also records the last sub
 * tab in StudyAiSolver as a side effect.
 */
package com.alrivik.feature.deeplink.handler

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.adrequest.AdRequestParams
import app.adrequest.CachedAdMatcher
import app.camera.dispatch.CameraOpenAdapter
import app.camera.dispatch.OpenEditDataItem
import raldetec.RaldeTecReporter
import app.capture.CaptureItem
import cms.CmsUtil
import app.context2.AppContextHolder
import app.context2.Logger2
import app.context2.ScreenInfo
import app.selvidor.ScanStatReporter
import app.deepseek.trace.StudyAiSolver
import app.keyboard.StatusBarHelper
import app.scan3.ScanTaskBuilder
import app.translate2.NodeBuilder
import app.translate2.TranslateTaskController
import app.util5.StringUtils2
import wordprepare.WordTaskParams
import app.camera7.PaperLimitConfig
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.home.HomeCameraTabLayer
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.livedata.EventLiveData
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.camera.CameraSettings
import renneto.RenneToKeys
import com.alrivik.feature.study.main.member.CameraMemberHelper
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper
import com.alrivik.feature.study.main.productright.ProductRightResponse
import com.alrivik.feature.selsara.api.ResultCallback
import com.alrivik.feature.study.main.studytopic.LaunchConfig
import com.alrivik.feature.study.main.tab.CameraTabManager2
import lormenix.CameraTabConfig
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.ResultWindowStyle
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.network.URLUtil
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONObject
import message.EventDispatcher
import message.MessageIds
import lormenix.CameraNativeRouter
import lormenix.PaperWhitelist
import math.random.NumberParser
import urlutil.UrlUtils

/**
 * matches returns true when it reaches any routing branch, even if that branch's own work failed
 * quietly, and returns false only when an exception reaches its outer catch.
 */
class CameraDeepLinkHandler : CachedAdMatcher {

    /**
     * Results are produced only through dispatched messages and helper calls; the return value
     * carries no routing detail beyond handled or not.
     */
    override fun matches(params: AdRequestParams): Boolean {
        var extraJson = ""
        var deepLinkUrl: String? = null
        try {
            // Stays "default" unless the flutter_params JSON in the request id carries an entry;
            // it is only used as the FLUTTER_ENTRY window value.
            var obj3CapturedEntry = "default"
            // Clearing the cache makes the isSimpleCameraOpenEnabled call on the next line, and
            // every getParamWithFallback after it, read the CMS value fresh for this request.
            cachedSimpleCameraOpenFlag = null
            // With the switch off the deep link starts as null, so only a non-empty "url" in the
            // extra JSON can supply one.
            deepLinkUrl = if (isSimpleCameraOpenEnabled()) params.getRequestId() else null
            var replace: String?
            var reuse: String?
            var singletask: String?
            var windowTag: String?
            var imagePath: String?
            var clearWindow: String?
            var skip_guide: String? = "0"
            var imageUrl: String?
            var image_cache_id: String?
            var open_directly: String? = "0"
            // Assigned exactly once in each branch below; a null obj means getParamWithFallback
            // can only read the URL query.
            val obj: JSONObject?
            if (!TextUtils.isEmpty(params.getExtraJson())) {
                extraJson = params.getExtraJson()
                if (!TextUtils.isEmpty(extraJson)) {
                    // Malformed extra JSON throws here, which skips every routing branch and ends
                    // in the outer catch with a false result.
                    val jsonObject = JSONObject(extraJson)
                    val url = jsonObject.optString("url")
                    // A non-empty JSON url replaces the request id; an empty or missing one keeps
                    // whatever the switch allowed above.
                    deepLinkUrl = if (!TextUtils.isEmpty(url)) url else deepLinkUrl
                    // These window options are kept as strings and later count as on only when
                    // exactly "1", so a JSON value such as "true" leaves them off.
                    replace = jsonObject.optString("replace", "0")
                    reuse = jsonObject.optString("reuse", "1")
                    singletask = jsonObject.optString("singletask", "0")
                    windowTag = jsonObject.optString("windowtag", "")
                    imagePath = jsonObject.optString("image_path", "")
                    clearWindow = jsonObject.optString("clearwindow", "0")
                    skip_guide = jsonObject.optString("skip_guide", "0")
                    open_directly = jsonObject.optString("open_directly", "0")
                    image_cache_id = jsonObject.optString("image_cache_id", "")
                    imageUrl = jsonObject.optString("image_url", "")
                    obj = jsonObject
                } else {
                    imagePath = ""
                    windowTag = ""
                    imageUrl = ""
                    image_cache_id = ""
                    reuse = "1"
                    open_directly = "0"
                    skip_guide = "0"
                    clearWindow = "0"
                    replace = "0"
                    singletask = "0"
                    obj = null
                }
            } else {
                imagePath = ""
                windowTag = ""
                imageUrl = ""
                image_cache_id = ""
                reuse = "1"
                open_directly = "0"
                skip_guide = "0"
                clearWindow = "0"
                replace = "0"
                singletask = "0"
                obj = null
            }
            StudyLog.logInfo("CameraMainWindow", "handle deeplink %s", deepLinkUrl)
            // The trim predicate drops leading and trailing characters at or below the space
            // character, including control characters, before the tab id is compared.
            val captureSubTab =
                getParamWithFallback(deepLinkUrl, obj, "trytab", NorsaNixID.UNIVERSAL.getUniqueTabId())?.trim { it <= ' ' }
            // The returned pair holds the rewritten capture sub tab first and the main tab second;
            // they are stored as mainTab and resolvedSubTab here. For trytab values outside the
            // four question tabs both elements are just the trimmed subtab.
            val resolvedTabAndSubTab = resolveTabAndSubTab(
                captureSubTab,
                getParamWithFallback(deepLinkUrl, obj, "subtab", NorsaNixID.UNKNOWN_TAB.getUniqueTabId())?.trim { it <= ' ' },
                deepLinkUrl,
                obj
            )
            val mainTab = resolvedTabAndSubTab.first
            val resolvedSubTab = resolvedTabAndSubTab.second
            // Each lookup below checks the URL query first and the extra JSON second. A null
            // default leaves the value null when the key appears in neither, and the later isEmpty
            // and equals checks treat null as absent.
            val entry = getParamWithFallback(deepLinkUrl, obj, "entry", "default")
            val keepHistory = getParamWithFallback(deepLinkUrl, obj, "history", "0")
            val singleTab = getParamWithFallback(deepLinkUrl, obj, "single_tab", null)
            var captureImg = getParamWithFallback(deepLinkUrl, obj, "photo", null)
            val questionSource = getParamWithFallback(deepLinkUrl, obj, "qc_question_source", null)
            val scene = getParamWithFallback(deepLinkUrl, obj, "sp_scene", null)
            val isQuickStartLearn = getParamWithFallback(deepLinkUrl, obj, "qc_mode", null)
            val isOpenSkill = getParamWithFallback(deepLinkUrl, obj, "open_skill_center", "0")
            val isHideBrand = getParamWithFallback(deepLinkUrl, obj, "hide_brand", "0")
            val openPdfExport = getParamWithFallback(deepLinkUrl, obj, "pdf_export", "0")
            val allFileExport = getParamWithFallback(deepLinkUrl, obj, "all_file_export", "0")
            val entryPage = getParamWithFallback(deepLinkUrl, obj, "page", null)
            val privacyAgreement = getParamWithFallback(deepLinkUrl, obj, "privacy", "0")
            val keyParams = getParamWithFallback(deepLinkUrl, obj, "key", null)
            val isNeedUploadInfo = getParamWithFallback(deepLinkUrl, obj, "need_upload_infofolder", "0")
            val infoFid = getParamWithFallback(deepLinkUrl, obj, "info_fid", "")
            val picFids = getParamWithFallback(deepLinkUrl, obj, "pic_fids", "")
            val p_pdf_alias = getParamWithFallback(deepLinkUrl, obj, "pdf_alias", "")
            val selfieFromBiz = getParamWithFallback(deepLinkUrl, obj, "from_biz", null)
            val selfieScene = getParamWithFallback(deepLinkUrl, obj, "scene", null)
            val specId = getParamWithFallback(deepLinkUrl, obj, "selfie_spec_id", "")
            // A blank or non-numeric spec id becomes -1; for example "12" gives 12 and "abc" gives
            // -1.
            val selfiePhotoSpecId = if (!StringUtils2.isBlank(specId)) {
                try {
                    Integer.parseInt(specId)
                } catch (t: Throwable) {
                    -1
                }
            } else -1
            // Only the exact string "1" turns auto shoot on.
            var autoShoot = "1" == getParamWithFallback(deepLinkUrl, obj, "auto_shoot", "0")
            // flutter_params comes from the raw request id, not from deepLinkUrl, and is looked up
            // with no JSON object, so the extra JSON fallback never applies to it. Any decode or
            // parse failure is swallowed and leaves the entry as "default".
            if (!StringUtils2.isBlank(params.getRequestId())) {
                try {
                    val flutterParams = params.getRequestId()
                    var flutterParamsStr = getParamWithFallback(flutterParams, null, "flutter_params", "")
                    if (!StringUtils2.isBlank(flutterParamsStr)) {
                        flutterParamsStr = URLDecoder.decode(flutterParamsStr)
                        val flutterParamsJson = JSONObject(flutterParamsStr)
                        if (flutterParamsJson.has("entry")) {
                            obj3CapturedEntry = flutterParamsJson.optString("entry", "default")
                        }
                    }
                } catch (t: Throwable) {
                }
            }
            if (!TextUtils.isEmpty(captureImg)) {
                // The photo value is decoded twice, so a doubly encoded value such as "a%252Fb"
                // becomes "a%2Fb" and then "a/b".
                captureImg = URLDecoder.decode(URLDecoder.decode(captureImg, "UTF-8"), "UTF-8")
            }
            // The parsed query map goes into the camera window config as MAP_PARAMS on the final
            // path.
            val paramsMap = URLUtil.parseQueryParams(deepLinkUrl)
            val filePathsJson = params.getExtra("file")
            // The PDF share path needs both a "file" extra and a pdf_alias that
            // MeltaBexPdfIntentHelper recognises; it is checked before every other path.
            if (!TextUtils.isEmpty(filePathsJson) && MeltaBexPdfIntentHelper.isPdfShareAlias(p_pdf_alias)) {
                val obj2CapturedEntry = params.getExtra("entry")
                try {
                    // The file list is decoded twice and parsed as a fastjson array, and only the
                    // first element's "path" is shared.
                    val json: JSONArray? =
                        JSON.parseArray(URLDecoder.decode(URLDecoder.decode(filePathsJson, "UTF-8"), "UTF-8"))
                    if (json != null && json.size > 0) {
                        MeltaBexPdfIntentHelper.startPdfShareTask(
                            json.getJSONObject(0).getString("path"),
                            p_pdf_alias,
                            if (SystemUtil.is64Bit()) CmsUtil.getInt("cms_normal_pdf_share_max_count", 500)
                            else CmsUtil.getInt("cms_normal_pdf_share_max_sys32", 99),
                            obj2CapturedEntry,
                            null,
                            null,
                            HashMap()
                        )
                    }
                } catch (e: Exception) {
                }
                // Returns true even when decoding failed or the array was empty and no share task
                // was started.
                return true
            } else {
                // The history result path needs history equal to "1" and a non-empty decoded photo
                // value.
                if (TextUtils.equals(keepHistory, "1") && !TextUtils.isEmpty(captureImg)) {
                    // query_from is read from the decoded photo value treated as a URL, not from
                    // the deep link.
                    val obj4 = getParamWithFallback(captureImg, null, "query_from", "")
                    val uniqueTabId = NorsaNixID.get(captureSubTab, mainTab, NorsaNixID.STUDY_TOPIC)
                    val result = NorsaNixID.getProvider(uniqueTabId, isQuickStartLearn)
                    val id = TabStaticConfigProvider.getWindowConfig(uniqueTabId.getUniqueTabId())
                    val builder: CameraResultBuilder<*>
                    // The tab's window style picks the builder: ImageBgPopWeb gets a request
                    // builder carrying the photo as image URL and the provider's request
                    // parameters, and any other style gets a text builder carrying the photo value
                    // as text.
                    when (id.getWindowStyle()) {
                        ResultWindowStyle.ImageBgPopWeb -> {
                            val requestResultBuilder =
                                CameraResultBuilder.RequestResultBuilder()
                            requestResultBuilder.setLegacyTag(captureImg)
                            // The back button follows the pre-render switch for image results and
                            // is hidden for text results.
                            requestResultBuilder.backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
                            val imageProcessParam = result.buildProcessParam()
                            imageProcessParam.setImageUrl(captureImg)
                            requestResultBuilder.setImageProcessParam(imageProcessParam)
                            requestResultBuilder.setLegacyRequest(result.buildRequestParam())
                            requestResultBuilder.getFlags().setFlag(false)
                            builder = requestResultBuilder
                        }
                        else -> {
                            val textResultBuilder = CameraResultBuilder.QrResultBuilder()
                            textResultBuilder.setText(captureImg)
                            // The extras map is non-null only for the translation tab with exactly
                            // two comma-separated languages.
                            textResultBuilder.setExtras(
                                parseTranslationLanguages(
                                    uniqueTabId, deepLinkUrl, obj
                                )
                            )
                            textResultBuilder.backButtonShown(false)
                            builder = textResultBuilder
                        }
                    }
                    // These settings are shared by both builder kinds and mark the result as
                    // opened from history.
                    builder.subTabId(uniqueTabId)
                    builder.setConfig(RenneToKeys.FROM_TYPE, "history")
                    builder.setConfig(RenneToKeys.ENTRY, entry)
                    builder.setConfig(RenneToKeys.QUERY_FROM, obj4)
                    builder.setConfig(CameraResultBuilder.RETAKE_WHEN_CLOSE, false)
                    builder.setConfig(RenneToKeys.QC_QUESTION_SOURCE, questionSource)
                    builder.setConfig(RenneToKeys.SP_SCENE, scene)
                    builder.setConfig(StudyCameraWindowConfig.QC_MODE, isQuickStartLearn)
                    builder.setConfig(RenneToKeys.FROM_BIZ, selfieFromBiz)
                    // Despite its name, this holds the display metrics used for the aspect-ratio
                    // check below.
                    val bottomOffset =
                        ScreenInfo.displayMetrics
                    val screenWidth = bottomOffset.widthPixels
                    val screenHeight =
                        bottomOffset.heightPixels
                    val dimensionPixelSize =
                        (HomeCameraTabLayer.getTabBarMargin(AppContextHolder.getContext())
                                + StatusBarHelper.getStatusBarHeight())
                    // The space left after the tab margin, status bar and menu is divided by the
                    // screen width. With width 1080, height 2340, margin plus status bar 200 and
                    // menu 150, (2340 - 200 - 150) / 1080 is about 1.84, at least 4/3, so the
                    // offset is 200. With height 1600 the ratio is about 1.16, so the offset is 0.
                    // The 1.0f factor forces float division, without which 1990 / 1080 would
                    // truncate to 1.
                    builder.setConfig(
                        RenneToKeys.BOTTOM_OFFSET,
                        if (((screenHeight
                                    - dimensionPixelSize
                                    - HomeBottomViewLayer.getMenuHeight(AppContextHolder.getContext())) * 1.0f
                                    / screenWidth) >= 4.0f / 3.0f
                        ) dimensionPixelSize else 0
                    )
                    builder.enabled(false)
                    // The universal tab uses its own result message while the CMS switch reads "1"
                    // (also its default), translation goes to the OCR translate flow and ignores
                    // the prepared builder, and every other tab opens the common result page.
                    if (NorsaNixID.UNIVERSAL == uniqueTabId && "1" == CmsUtil.getString(
                            "cms_enable_new_universal_page",
                            "1"
                        )
                    ) {
                        EventDispatcher.getInstance()
                            .dispatch(MessageIds.UNIVERSAL_RESULT_OPEN, 0, 0, builder)
                    } else if (NorsaNixID.STUDY_TRANSLATION == uniqueTabId) {
                        startOcrTranslate(
                            captureImg,
                            entry,
                            obj4,
                            getParamWithFallback(deepLinkUrl, obj, "language", "")
                        )
                    } else {
                        EventDispatcher.getInstance()
                            .dispatch(MessageIds.RESULT_PAGE_OPEN, 0, 0, builder)
                    }
                    // The capture report is sent for all three routes above, with "history" as the
                    // source.
                    RaldeTecReporter.reportImageCaptureSimple(
                        uniqueTabId,
                        entry,
                        "history",
                        obj4,
                        isQuickStartLearn,
                        0
                    )
                    return true
                } else if (TextUtils.equals(openPdfExport, "1")) {
                    openFileImport(deepLinkUrl, entry, mainTab, obj, null, false)
                    return true
                } else if (TextUtils.equals(allFileExport, "1")) {
                    openFileImport(deepLinkUrl, entry, mainTab, obj, null, true)
                    return true
                } else if (!TextUtils.isEmpty(entryPage) && !TextUtils.isEmpty(imagePath)) {
                    dispatchQuickTool(entryPage, deepLinkUrl, imagePath, obj)
                    return true
                } else {
                    // Fallback path: builds the study camera window config from all collected
                    // values and sends STUDY_WINDOW_OPEN through one of three tab setups.
                    val tabs = CameraTabManager2.Builder2()
                    val builder2 = StudyCameraWindowConfig.Builder2()
                    builder2.putValue(RenneToKeys.ENTRY, entry)
                    builder2.putValue(RenneToKeys.WINDOW_TAG, windowTag)
                    builder2.putValue(RenneToKeys.QC_QUESTION_SOURCE, questionSource)
                    builder2.putValue(RenneToKeys.SP_SCENE, scene)
                    // TAB_PAIR stores the trimmed trytab together with the second element of the
                    // resolved pair.
                    builder2.putValue(RenneToKeys.TAB_PAIR, Pair(captureSubTab, resolvedSubTab))
                    builder2.putValue(RenneToKeys.MAP_PARAMS, paramsMap)
                    builder2.putValue(
                        RenneToKeys.HIDE_BRAND,
                        TextUtils.equals("1", isHideBrand)
                    )
                    builder2.putValue(
                        RenneToKeys.PRIVACY,
                        "1".equals(privacyAgreement, ignoreCase = true)
                    )
                    builder2.putValue(RenneToKeys.AUTO_SHOOT, autoShoot)
                    builder2.putValue(RenneToKeys.KEY, keyParams)
                    builder2.putValue(RenneToKeys.NEED_UPLOAD_INFO, isNeedUploadInfo)
                    builder2.putValue(RenneToKeys.INFO_FID, infoFid)
                    builder2.putValue(RenneToKeys.PIC_FIDS, picFids)
                    builder2.putValue(
                        RenneToKeys.FLUTTER_ENTRY,
                        obj3CapturedEntry
                    )
                    builder2.putValue(
                        StudyCameraWindowConfig.SELFIE_PHOTO_SPEC_ID,
                        selfiePhotoSpecId
                    )
                    builder2.putValue(RenneToKeys.FROM_BIZ, selfieFromBiz)
                    builder2.putValue(RenneToKeys.KEY_SCENE, selfieScene)
                    builder2.putValue(
                        RenneToKeys.CLEAR_WINDOW,
                        TextUtils.equals("1", clearWindow)
                    )
                    // The launch tab list holds at most one tab and is empty when the ids resolve
                    // to no tab.
                    val list = ArrayList<NorsaNixID>()
                    val firstTab = NorsaNixID.get(captureSubTab, mainTab, null)
                    if (firstTab != null) {
                        list.add(firstTab)
                    }
                    val launchConfig = LaunchConfig(
                        "1" == skip_guide,
                        list,
                        firstTab,
                        "1" == open_directly,
                        imageUrl,
                        image_cache_id
                    )
                    builder2.putValue(RenneToKeys.STUDY_TOPIC_CONFIG, launchConfig)
                    // qc_mode "learn" opens a single tab for the requested ids, "paper" opens the
                    // fixed paper tab only when the requested tab is in the paper whitelist, and
                    // anything else opens normal mode.
                    if (TextUtils.equals("learn", isQuickStartLearn)) {
                        tabs.setTabs(CameraTabConfig.createSingleTab(captureSubTab, mainTab))
                        builder2.putValue(StudyCameraWindowConfig.QC_MODE, isQuickStartLearn)
                        builder2.setTabConfig(tabs.build())
                        val defaultConfig = builder2.build()
                        // The three window flags are built the same way in all three tab setups,
                        // each true only when its option is "1".
                        val flag = StudyWindowFlags.Builder2()
                        flag.put(
                            StudyWindowFlags.REPLACE_EXIST_WINDOW,
                            TextUtils.equals("1", replace)
                        )
                        flag.put(
                            StudyWindowFlags.REUSE_CAMERA_WINDOW,
                            TextUtils.equals("1", reuse)
                        )
                        flag.put(
                            StudyWindowFlags.SINGLE_TASK_WINDOW,
                            TextUtils.equals("1", singletask)
                        )
                        val build = flag.build()
                        EventDispatcher.getInstance().dispatch(
                            MessageIds.STUDY_WINDOW_OPEN,
                            0,
                            0,
                            StudyWindowController.OpenCameraParams(defaultConfig, build)
                        )
                    } else if (TextUtils.equals(
                            "paper",
                            isQuickStartLearn
                        ) && CameraNativeRouter.containsTab(
                            PaperWhitelist.papers, captureSubTab.orEmpty(), mainTab
                        )
                    ) {
                        tabs.setTabs(
                            CameraTabConfig.createSingleTab(
                                "paper", "paper"
                            )
                        )
                        builder2.putValue(RenneToKeys.ENTRY, entry)
                        builder2.putValue(StudyCameraWindowConfig.QC_MODE, "paper")
                        builder2.setTabConfig(tabs.build())
                        run {
                            val flag2 = builder2.build()
                            val flag3 = StudyWindowFlags.Builder2()
                            flag3.put(
                                StudyWindowFlags.REPLACE_EXIST_WINDOW,
                                TextUtils.equals("1", replace)
                            )
                            flag3.put(
                                StudyWindowFlags.REUSE_CAMERA_WINDOW,
                                TextUtils.equals("1", reuse)
                            )
                            flag3.put(
                                StudyWindowFlags.SINGLE_TASK_WINDOW,
                                TextUtils.equals("1", singletask)
                            )
                            val build2 = flag3.build()
                            EventDispatcher.getInstance().dispatch(
                                MessageIds.STUDY_WINDOW_OPEN,
                                0,
                                0,
                                StudyWindowController.OpenCameraParams(flag2, build2)
                            )
                        }
                    } else {
                        // single_tab "1" limits the window to the requested tab; otherwise the
                        // full configured tab list is used.
                        if (TextUtils.equals("1", singleTab)) {
                            tabs.setTabs(CameraTabConfig.createSingleTab(captureSubTab, mainTab))
                        } else {
                            tabs.setTabs(CameraTabConfig.getTabList())
                        }
                        builder2.putValue(
                            StudyCameraWindowConfig.QC_MODE,
                            "normal"
                        )
                        // The skill center option is passed only in normal mode.
                        builder2.putValue(
                            RenneToKeys.OPEN_SKILL_CENTER,
                            TextUtils.equals("1", isOpenSkill)
                        )
                        builder2.setTabConfig(tabs.build())
                        val defaultConfig = builder2.build()
                        val flag = StudyWindowFlags.Builder2()
                        flag.put(
                            StudyWindowFlags.REPLACE_EXIST_WINDOW,
                            TextUtils.equals("1", replace)
                        )
                        flag.put(
                            StudyWindowFlags.REUSE_CAMERA_WINDOW,
                            TextUtils.equals("1", reuse)
                        )
                        flag.put(
                            StudyWindowFlags.SINGLE_TASK_WINDOW,
                            TextUtils.equals("1", singletask)
                        )
                        val build = flag.build()
                        EventDispatcher.getInstance().dispatch(
                            MessageIds.STUDY_WINDOW_OPEN,
                            0,
                            0,
                            StudyWindowController.OpenCameraParams(defaultConfig, build)
                        )
                    }
                    return true
                }
            }

        } catch (e: Exception) {
            // Any exception raised by parsing, decoding or dispatching outside the PDF share block
            // lands here, and the method then returns false.
            Logger2.error("parse open ar window parameters error", e)
        }
        return false
    }

    /**
     * State here is static, so the cached switch value is shared by every handler instance and
     * every caller of the helpers.
     */
    companion object {
        private var cachedSimpleCameraOpenFlag: String? = null

        // CMS switch, cached until the next deeplink resets it
        @JvmStatic
        fun isSimpleCameraOpenEnabled(): Boolean {
            // TextUtils.isEmpty treats null and "" alike, so an empty CMS value leads to a fresh
            // CMS query on each call.
            if (TextUtils.isEmpty(cachedSimpleCameraOpenFlag)) {
                cachedSimpleCameraOpenFlag = CMSService.getInstance().getParamConfig("cd_simple_camera_open_deeplink", "1")
            }
            // Only the exact value "1" enables the switch; the CMS default is "1".
            return TextUtils.equals("1", cachedSimpleCameraOpenFlag)
        }

        // reads the url query first, then the extra json when the switch is on
        private fun getParamWithFallback(primaryUrl: String?, extraJson: JSONObject?, key: String, default: String?): String? {
            // Only a null result triggers the fallback; a non-null value, even an empty one, is
            // returned as is. For example, with the query entry=x and JSON {"entry":"y"} the
            // result is "x"; without entry in the query it is "y" while the switch is on, and the
            // default while it is off.
            var value = UrlUtils.getParam(primaryUrl, key)
            if (value == null && extraJson != null && isSimpleCameraOpenEnabled()) {
                value = extraJson.optString(key, default)
            }
            return value ?: default
        }

        /**
         * Opens the file import page in one of two modes: all-file selection (exportAll) or
         * PDF-oriented import. Limits, page entry, filters and an open link are gathered from the
         * URL or JSON, and LiveData callbacks are passed along in the message map.
         */
        @JvmStatic
        fun openFileImport(
            url: String?,
            entry: String?,
            captureSubTab: String?,
            extraJson: JSONObject?,
            extraExtra: MutableMap<String?, Any?>?,
            exportAll: Boolean
        ) {
            // Both counts default to the paper input limit, and a value that NumberParser cannot
            // read as an int falls back to that same limit.
            val max = PaperLimitConfig.getMaxPaperInputCount()
            val maxCount = NumberParser.parseIntOr(
                getParamWithFallback(url, extraJson, "max_count", max.toString()),
                max
            )
            val maxFileCount = NumberParser.parseIntOr(
                getParamWithFallback(url, extraJson, "max_filecount", max.toString()),
                max
            )
            // A caller-supplied map is used directly, so the page_entry, filter and auto_filter
            // values added below also appear in the caller's map.
            val extra: MutableMap<String?, Any?> = extraExtra ?: HashMap<String?, Any?>()
            // A page_entry the caller already set is kept; the URL or JSON value is used only when
            // it is missing or null.
            if (extra.get("page_entry") == null) {
                val page =
                    getParamWithFallback(url, extraJson, "page_entry", "default")
                extra.put("page_entry", page)
            }
            val filterType = getParamWithFallback(url, extraJson, "filter_type", "")
            if (!StringUtils2.isBlank(filterType)) {
                extra.put("filter_type", filterType)
            }

            // 是否默认调起滤镜
            val autoFilter = getParamWithFallback(url, extraJson, "auto_filter", null)
            if (!StringUtils2.isBlank(autoFilter)) {
                extra.put("auto_filter", autoFilter)
            }
            // A caller-supplied open_link is used as given, while one read from the URL or JSON is
            // URL-decoded once, and a decoding failure leaves it null.
            var openLink = extra.get("open_link") as String?
            if (openLink == null) {
                val openLinkStr = getParamWithFallback(url, extraJson, "open_link", "")
                if (!TextUtils.isEmpty(openLinkStr)) {
                    try {
                        openLink = URLDecoder.decode(openLinkStr, "UTF-8")
                    } catch (ignored: UnsupportedEncodingException) {
                    }
                }
            }
            if (exportAll) {
                // 隐私模式下不允许导出 本地文件
                if (CameraSettings.isIncognitoMode()) {
                    ToastManager.getInstance()
                        .showToast(ResourceUtil.getString(R.string.CameraOpenHandler_6df33984), 0)
                    return
                }
                val exportCallback = EventLiveData<File?>()
                val sizeCallback = MutableLiveData<Long?>()
                val pathCallback = MutableLiveData<String?>()
                val urlListCallback: LiveData<MutableList<String?>?> =
                    MutableLiveData<MutableList<String?>?>()
                // observeForever keeps the list observer active without any lifecycle owner.
                exportCallback.observe(CacheSelectionObserver(extra))
                urlListCallback.observeForever(CacheListObserver(extra))
                val extraParams = HashMap<String?, Any?>()

                // The collected extras are copied first, so the fixed keys put afterwards replace
                // any caller key of the same name.
                extraParams.putAll(extra)
                // callback
                extraParams.put("callback", exportCallback)
                extraParams.put("urlListCallback", urlListCallback)
                extraParams.put("fileSizeCallback", sizeCallback)
                extraParams.put("filePathCallBack", pathCallback)
                // params
                extraParams.put("selectFileMode", true)
                extraParams.put("enableFileLimit", true)
                extraParams.put("multiFileFilter", true)
                extraParams.put("maxCount", maxCount)
                extraParams.put("entry", entry)
                extraParams.put("subTabID", NorsaNixID.get(captureSubTab))
                extraParams.put("openLink", openLink)
                extraParams.put("maxFileCount", maxFileCount)
                extraParams.put("fileFilter", "ALL_DOC")
                extraParams.put("title", ResourceUtil.getString(R.string.sk_title_import_file))
                extraParams.put("importTxt", ResourceUtil.getString(R.string.sk_import))
                extraParams.put("importRightBtnType", 2)

                // page_entry was filled above when missing, so the key is present here and its
                // value is reported with the page show.
                val lastEntry = if (extraParams.containsKey("page_entry")) extraParams.get("page_entry") as String else ""
                ScanStatReporter.reportImportPageShow(lastEntry)
                EventDispatcher.getInstance().dispatch(
                    MessageIds.FILE_IMPORT_OPEN, 0, 0,
                    extraParams
                )
            } else {
                // 处理导出文件
                val exportCallback = EventLiveData<File?>()
                val sizeCallback = MutableLiveData<Long?>()
                val pathCallback = MutableLiveData<String?>()
                // The PDF path observes selected files through PdfExportResultObserver, which
                // receives the size and path callbacks, the extras, the sub tab and the count
                // limit.
                val onPdfSelectedCallback =
                    PdfExportResultObserver(
                        entry,
                        sizeCallback,
                        pathCallback,
                        extra,
                        captureSubTab,
                        maxCount
                    )
                exportCallback.observe(onPdfSelectedCallback)

                val extraParams = HashMap<String?, Any?>()
                extraParams.putAll(extra)
                // callback
                extraParams.put("callback", exportCallback)
                extraParams.put("fileSizeCallback", sizeCallback)
                extraParams.put("filePathCallBack", pathCallback)
                // params
                extraParams.put("maxCount", maxCount)
                extraParams.put("entry", entry)
                // Image scaling is turned off only for the pdf_compress sub tab.
                extraParams.put("enableScaleImage", "pdf_compress" != captureSubTab)
                extraParams.put("subTabID", NorsaNixID.get(captureSubTab))
                extraParams.put("openLink", openLink)
                extraParams.put("maxFileCount", maxFileCount)

                // The word sub tab opens directly for valid members; otherwise a product-right
                // request is made and UnionRightCallback receives the prepared parameters.
                if ("word" == captureSubTab) {
                    if (CameraMemberHelper.isMemberValid()) {
                        EventDispatcher.getInstance().dispatch(
                            MessageIds.FILE_IMPORT_OPEN, 0, 0,
                            extraParams
                        )
                    } else {
                        val helper =
                            CameraProductRightRequestHelper(UnionRightCallback(extraParams) as ResultCallback<ProductRightResponse>)
                        helper.requestProductRight(
                            "photo_scan",
                            "pdf_union_base",
                            true
                        )
                    }
                } else {
                    EventDispatcher.getInstance().dispatch(
                        MessageIds.FILE_IMPORT_OPEN, 0, 0,
                        extraParams
                    )
                }
            }
        }

        /**
         * Returns the entry parameter of the URL nested in the qk_params JSON, with "default" as
         * the fallback. No JSON object is passed, so only that URL is searched, and an empty input
         * or a parse error returns null.
         */
        @JvmStatic
        fun parseQkParamsEntry(url: String?): String? {
            try {
                if (TextUtils.isEmpty(url)) {
                    return null
                }
                val uri = Uri.parse(url)
                val qkParams = uri.getQueryParameter("qk_params")
                var finalDeepLink: String? = null
                if (!TextUtils.isEmpty(qkParams)) {
                    val jsonObject = JSONObject(qkParams)
                    finalDeepLink = jsonObject.optString("url")
                }
                return getParamWithFallback(
                    finalDeepLink,
                    null,
                    "entry",
                    "default"
                )
            } catch (t: Exception) {
                return null
            }
        }

        /**
         * Starts OCR translation of one image, using the newer adapter or the older task
         * controller depending on the CMS flag use_new_paper_translate, whose default is "1".
         */
        private fun startOcrTranslate(
            imgPath: String?,
            lable: String?,
            chainId: String?,
            languages: String?
        ) {
            val newOpen = StringUtils2.equalsIgnoreCaseLength(
                "1", CMSService.getInstance()
                    .getParamConfig("use_new_paper_translate", "1")
            )
            // In the new flow the first of two comma-separated languages is the target and the
            // second the source; other counts keep these defaults.
            var tgtLang = "zh" //默认中文
            var srcLang = "en" //默认英文
            if (newOpen) {
                // 新API
                // 解析语言参数
                if (!StringUtils2.isBlank(languages)) {
                    val languageArray = StringUtils2.splitIgnoringSpaces(
                        URLDecoder.decode(languages), ","
                    )
                    // The value must split into exactly two items; for example "zh,en" gives
                    // target zh and source en, while "zh" keeps the defaults.
                    if (languageArray != null && languageArray.size == 2) {
                        tgtLang = languageArray[0]
                        srcLang = languageArray[1]
                    }
                }
                // The single image path is wrapped as the only edit item handed to the adapter.
                val imgPathDatas = ArrayList<OpenEditDataItem>()
                val list = ArrayList<String?>()
                list.add(imgPath)
                list.forEach { s -> imgPathDatas.add(OpenEditDataItem(s, null, null, null)) }
                CameraOpenAdapter.startOcrTranslate(imgPathDatas, 30, lable, tgtLang, srcLang)
            } else {
                // 旧API
                val controller = TranslateTaskController("new_ocrtranslate")
                controller.setLanguages("zh", "en")
                // 解析语言参数
                if (!StringUtils2.isBlank(languages)) {
                    val languageArray = StringUtils2.splitIgnoringSpaces(
                        URLDecoder.decode(languages), ","
                    )
                    if (languageArray != null && languageArray.size == 2) {
                        controller.setLanguages(languageArray[0], languageArray[1])
                    }
                }
                // The capture item is keyed by the chain id, which the history caller fills with
                // the query_from value, and it is added as page index 0.
                val captureItem = CaptureItem(chainId)
                captureItem.setIndex(0)
                captureItem.setOutputPath(imgPath)
                controller.addPage(captureItem)
                val builder = NodeBuilder()
                builder.setNode(controller)
                builder.setLabel(lable)
                EventDispatcher.getInstance().dispatch(
                    MessageIds.OCR_TRANSLATE_OPEN, 0, 0,
                    builder
                )
            }
        }

        /**
         * Builds the src_lang/dst_lang extras for the translation tab only. It returns null for
         * other tabs, for a blank language value, or when the decoded value does not split into
         * exactly two items.
         */
        private fun parseTranslationLanguages(
            subTabId: NorsaNixID,
            url: String?,
            obj: JSONObject?
        ): MutableMap<String?, String?>? {
            if (subTabId == NorsaNixID.STUDY_TRANSLATION) {
                // 获取语种
                var languages = getParamWithFallback(url, obj, "language", null)
                if (!StringUtils2.isNotBlank(languages)) {
                    return null
                }
                try {
                    // On a decoding failure the error is logged and the undecoded string is split
                    // instead.
                    languages = URLDecoder.decode(languages, "UTF-8")
                } catch (t: Exception) {
                    Logger2.error("parse open ar window parameters error", t)
                }

                // For example "en%2Czh" decodes to "en,zh" and maps src_lang to en and dst_lang to
                // zh.
                val languageArray = StringUtils2.split2(languages, ",")
                if (languageArray.size != 2) {
                    return null
                }
                val map = HashMap<String?, String?>(4)
                map["src_lang"] = languageArray[0]
                map["dst_lang"] = languageArray[1]
                return map
            }
            return null
        }

        /**
         * deepLink is the page value and url is the deep link itself. Only "eraser" and
         * "word_result" trigger an action; any other page does nothing, although the caller still
         * returns true.
         */
        private fun dispatchQuickTool(
            deepLink: String?,
            url: String?,
            imgPath: String?,
            obj: JSONObject?
        ) {
            when (deepLink) {
                "eraser" -> {
                    // get params from url
                    val qcMode = getParamWithFallback(url, obj, "qc_mode", null)
                    val entryCaller = getParamWithFallback(url, obj, "pay_entry", null)
                    val entry = getParamWithFallback(url, obj, "entry", null)
                    val isExport = getParamWithFallback(url, obj, "is_export", "1")

                    // The image path is stored in the smart image cache, and the cache key becomes
                    // the document name of the eraser task.
                    val item = CacheItem.SmartImageCache()
                    item.setPath(imgPath)
                    CacheManager.getInstance().getCacher().put(item)

                    val builder = ScanTaskBuilder()
                    builder.setMode(entry)
                    builder.setFromCamera("1" == isExport)
                    builder.setCameraMode(entryCaller)
                    builder.setDocName(item.getKey())
                    builder.setPageTitle("general_remover")
                    // Each eraser launch gets a newly generated task id as its summary.
                    builder.setSummary(PaperNodeTask.generateTaskId())
                    builder.putConfig(StudyCameraWindowConfig.QC_MODE, qcMode)
                    builder.putConfig(RenneToKeys.FROM_TYPE, "default")
                    builder.putConfig(RenneToKeys.ENTRY, entry)
                    EventDispatcher.getInstance().dispatch(
                        MessageIds.ERASER_OPEN, 0, 0,
                        builder
                    )
                }
                "word_result" -> {
                    // get params from url
                    val qcMode = getParamWithFallback(url, obj, "qc_mode", null)
                    val entryCaller = getParamWithFallback(url, obj, "pay_entry", null)
                    val entryFromScanFinish = getParamWithFallback(url, obj, "source", null)
                    val entryFromBusiness = getParamWithFallback(url, obj, "entry", null)

                    // Maps the deep-link values onto the word task: entry as title, pay_entry as
                    // source name, the image as document path and source as source path.
                    val params = WordTaskParams()
                    params.setDocTitle(entryFromBusiness)
                    params.setSourceName(entryCaller)
                    params.setDocPath(imgPath)
                    params.setSourcePath(entryFromScanFinish)
                    EventDispatcher.getInstance().dispatch(
                        MessageIds.WORD_RESULT_OPEN, 0, 0,
                        params
                    )
                }
            }
        }

        /**
         * Rewrites the question-related tabs into a capture sub tab and a main tab, and returns
         * them in that order. Other trytab values pass through unchanged.
         */
        private fun resolveTabAndSubTab(
            trytabKey: String?,
            subtabKey: String?,
            deepLinkUrl: String?,
            obj: JSONObject?
        ): Pair<String?, String?> {
            var mainTab = subtabKey
            // only question related entry tabs get their sub tab redirected
            if ("question-search" != trytabKey && "questionpage-search" != trytabKey
                && "wrong_question" != trytabKey && "textbook" != trytabKey
            ) return Pair(mainTab, mainTab)

            val utils = StudyAiSolver.utils
            // The subtab "question-search" stands for STUDY_TOPIC; any other key is looked up by
            // id and may yield null.
            val currentSubTab =
                if (TextUtils.equals(subtabKey, "question-search"))
                    NorsaNixID.STUDY_TOPIC
                else NorsaNixID.get(subtabKey)
            // Deep and quick question sub tabs are replaced with what StudyAiSolver's utils
            // resolves for them; every other known sub tab is kept.
            val lastSubTab = if (currentSubTab == null) {
                null
            } else if (currentSubTab != NorsaNixID.STUDY_AI_DEEP_QUESTION
                && currentSubTab != NorsaNixID.STUDY_QUICK_QUESTION
            ) {
                currentSubTab
            } else {
                utils.resolveSubTab(currentSubTab)
            }
            // STUDY_TOPIC maps back to "question-search", other resolved tabs give their id, and
            // an unresolved tab keeps the raw key.
            val captureSubTab = if (lastSubTab != null) {
                if (lastSubTab == NorsaNixID.STUDY_TOPIC) "question-search"
                else lastSubTab.getUniqueTabId()
            } else subtabKey

            // The four question entry tabs map to the quick question module; other known tabs are
            // their own module, and an unknown tab leaves the main tab unchanged.
            val moduleId = currentSubTab?.let {
                when (it) {
                    NorsaNixID.STUDY_TOPIC,
                    NorsaNixID.STUDY_TOPIC_WHOLE,
                    NorsaNixID.STUDY_TEXTBOOK_ASSISTANT,
                    NorsaNixID.WRONG_QUESTION ->
                        NorsaNixID.STUDY_QUICK_QUESTION
                    else -> it
                }
            }
            mainTab = moduleId?.getUniqueTabId() ?: mainTab

            val keepOriginalSubTab = (currentSubTab == NorsaNixID.STUDY_TOPIC
                    || currentSubTab == NorsaNixID.STUDY_TOPIC_WHOLE
                    || currentSubTab == NorsaNixID.STUDY_TEXTBOOK_ASSISTANT
                    || currentSubTab == NorsaNixID.WRONG_QUESTION)
            // For the four entry tabs, or an unknown sub tab, the main tab becomes the quick
            // question tab, or the deep question tab when deep_think_mode is 1 and the sub tab is
            // STUDY_TOPIC. An unreadable mode counts as off. For example, trytab and subtab both
            // "question-search" with deep_think_mode=1 return ("question-search", the deep
            // question id).
            if (keepOriginalSubTab || currentSubTab == null) {
                val deepThink = try {
                    Integer.parseInt(getParamWithFallback(deepLinkUrl, obj, "deep_think_mode", "0")) == 1 &&
                            (currentSubTab == NorsaNixID.STUDY_TOPIC)
                } catch (t: Exception) { false }
                mainTab = if (deepThink)
                    NorsaNixID.STUDY_AI_DEEP_QUESTION.getUniqueTabId()
                else NorsaNixID.STUDY_QUICK_QUESTION.getUniqueTabId()
            }
            // The capture sub tab is stored as StudyAiSolver's last sub tab on every question-tab
            // call, including a null tab when the key resolves to nothing.
            StudyAiSolver.setLastSubTab(
                if (TextUtils.equals(captureSubTab, "question-search"))
                    NorsaNixID.STUDY_TOPIC else NorsaNixID.get(captureSubTab)
            )
            return Pair(captureSubTab, mainTab)
        }
    }
}
