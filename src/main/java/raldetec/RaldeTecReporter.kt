/*
 * Builds and sends the camera page's statistics. Each public method builds a parameter map,
 * usually from StatParams.fromTabNames or StatParams.fromConfig, and adds keys for its own event.
 * It then passes the map to StatAgent.onEvent for actions or StatAgent.onExposure for shows, in
 * most cases after StatMapConverter.convert. Event keys are built once as private fields, and
 * every method that reports the same event shares its field. Image-capture reports from several
 * entry points all lead into reportImageCaptureWithMap, which adds the incognito, ad_space and
 * camera settings values on top of the caller's data.
 */
package raldetec

import android.text.TextUtils
import app.scan.vmodel.CameraConfigFlags
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.main.rareword.RareWordResponseParser
import com.alrivik.feature.study.main.studytopic.dsai.StudyTopicMode
import com.alrivik.feature.study.main.tab.CameraTabID
import com.alrivik.feature.wama.WalleServiceProxy
import com.alrivik.model.SettingFlags
import app.camera6.RaldeTecReporter as CameraSettingsStat
import app.stat4.SpmUtils
import app.stat4.StatEvent
import renneto.RenneToKeys

/**
 * 相机页统计上报
 */
object RaldeTecReporter {
    @JvmField var sState = 0
    
    /* 默认标志 */
    const val defaultFlag = 0

    // ==================== 统计常量定义 ====================

    private val studyCamOpenKey = StatEvent.create("page_visual_camera", "studycam_open",
        SpmUtils.build("visual", "camera", "studycam", "open"))
    /**
     * Shared by reportSecondSubTabShow and reportSubTabShow, both sent as exposures. The first
     * sets tab_type and sub_tab itself, while the second reports whatever fromConfig and
     * extraParams supply.
     */
    private val tabShowKey = StatEvent.create("page_visual_camera", "tab_show",
        SpmUtils.build("visual", "camera", "tab", "show"))
    private val tabSwitchKey = StatEvent.create("page_visual_camera", "tab_switch",
        SpmUtils.build("visual", "camera", "tab", "switch"))
    private val subTabSwitchKey = StatEvent.create("page_visual_camera", "subtab_switch",
        SpmUtils.build("visual", "camera", "subtab", "switch"))
    /**
     * Used by reportImageCaptureWithMap and also by the first of the two events in
     * reportResultPageShow, so image_cap counts rare-word result pages as well as photo captures.
     */
    private val imageCaptureKey = StatEvent.create("page_visual_camera", "image_cap",
        SpmUtils.build("visual", "camera", "image", "capture"))
    private val questionConfirmKey = StatEvent.create("page_visual_camera", "question_confirm",
        SpmUtils.build("visual", "camera", "question", "confirm"))
    private val questionCancelKey = StatEvent.create("page_visual_camera", "question_cancel",
        SpmUtils.build("visual", "camera", "question", "cancel"))
    private val learningClickKey = StatEvent.create("page_visual_camera", "learning_click",
        SpmUtils.build("visual", "camera", "learning", "click"))
    private val cameraExitKey =
        StatEvent.create("page_visual_camera", "camera_exit", SpmUtils.build("visual", "camera", "camera", "exit"))
    /**
     * createWithCategory attaches the extra category argument, here visual, to the event; keys
     * made with plain create pass no category.
     */
    private val historyClickKey =
        StatEvent.createWithCategory("page_visual_camera", "history_click", SpmUtils.build("visual", "camera", "history", "click"), "visual")

    /**
     * Shares the event name tool_click with switchCamKey; the last SPM segment and the tool_type
     * value each method writes tell the two tools apart.
     */
    private val flashlightToolKey =
        StatEvent.createWithCategory("page_visual_camera", "tool_click", SpmUtils.build("visual", "camera", "tool", "flashlight"), "visual")
    private val questionEditKey =
        StatEvent.createWithCategory("page_visual_edit", "question_edit", SpmUtils.build("visual", "camera", "question", "edit"), "visual")
    private val questionRotateKey =
        StatEvent.createWithCategory("page_visual_edit", "question_rotate", SpmUtils.build("visual", "camera", "question", "edit"), "visual")
    private val skillCenterClickKey =
        StatEvent.create("page_visual_camera", "skillcenter_click", SpmUtils.build("visual", "camera", "skillcenter", "click"))
    private val skillCenterSkillNameSpmKey =
        SpmUtils.build("visual", "camera", "skillcenter", "skill_name")

    private val extractQrcodeKey = StatEvent.create("page_visual_camera", "extract_qrcode",
        SpmUtils.build("visual", "camera", "extract", "qrcode"))
    private val switchCamKey = StatEvent.create("page_visual_camera", "tool_click",
        SpmUtils.build("visual", "camera", "tool", "switchcam"))
    private val rareClickKey = StatEvent.create("page_visual_camera", "rare_click",
        SpmUtils.build("visual", "camera", "rareword_button", "click"))
    private val rareReleaseKey = StatEvent.create("page_visual_camera", "rare_release",
        SpmUtils.build("visual", "camera", "rareword_button", "release"))
    private val resultCardLockKey = StatEvent.create("page_visual_camera", "resultcard_lock",
        SpmUtils.build("visual", "camera", "rareword_resultbotton", "release"))
    private val resultPageShowKey = StatEvent.create("page_visual_camera", "resultpage_show",
        SpmUtils.build("visual", "camera", "rareword_resultpage", "show"))
    private val rareCardClickKey = StatEvent.create("page_visual_camera", "rarecard_click",
        SpmUtils.build("visual", "camera", "rareword_resultpage", "click"))
    private val languageSwitchKey = StatEvent.create("page_visual_camera", "language_switch",
        SpmUtils.build("visual", "camera", "language-trans", "click"))
    private val languageLeftChangeKey = StatEvent.create("page_visual_camera", "language_left_change",
        SpmUtils.build("visual", "camera", "language", "left_change"))
    private val leftLangClickKey = StatEvent.create("page_visual_camera", "leftlang_click",
        SpmUtils.build("visual", "camera", "language", "leftlang"))
    private val languageRightChangeKey = StatEvent.create("page_visual_camera", "language_right_change",
        SpmUtils.build("visual", "camera", "language", "right_change"))
    private val rightLangClickKey = StatEvent.create("page_visual_camera", "rightlang_click",
        SpmUtils.build("visual", "camera", "language", "rightlang"))
    private val paperCaptureKey = StatEvent.create("page_visual_camera", "paper_capture",
        SpmUtils.build("visual", "camera", "paper", "capture"))
    private val paperCompleteKey = StatEvent.create("page_visual_camera", "paper_complete",
        SpmUtils.build("visual", "camera", "paper", "complete"))
    private val paperCancelSpmKey = SpmUtils.build("visual", "camera", "paper", "cancel")
    private val paperConfirmSpmKey = SpmUtils.build("visual", "camera", "paper", "confirm")
    private val cameraDetectBoxSpmKey = SpmUtils.build("visual", "camera", "camera", "detectbox")
    private val vpfProcessStatusSpmKey = SpmUtils.build("visual", "camera", "vpfprocess", "status")

    private val realtimeDetectOnSpmKey = SpmUtils.build("visual", "camera", "realtime_detect", "on")
    private val realtimeDetectOffSpmKey = SpmUtils.build("visual", "camera", "realtime_detect", "off")
    private val realtimeDetectBoxShowSpmKey = SpmUtils.build("visual", "camera", "realtime_detectbox", "show")
    private val realtimeDetectSwitchSpmKey = SpmUtils.build("visual", "camera", "realtime_detect", "switch")
    private val realtimePreRequestSuccessSpmKey = SpmUtils.build("visual", "camera", "realtime_prerequest", "success")

    private val addNaviClickSpmKey = SpmUtils.build("visual", "camera", "add_navi", "click")

    /**
     * 图片捕获统计上报：reportImageCaptureSimple、reportImageCaptureExtras、reportMultiCombine 委托到这里
     */
    @JvmStatic
    fun reportImageCaptureWithMap(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        extras: Map<String, String>?
    ) {
        // Tab identity goes in first, so every key written below can replace what fromTabNames put
        // there.
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        // 摄像头方向固定为后摄
        params["camera_side"] = "back"
        // 屏幕方向
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        // Extras are merged after camera_side and screen_orientation, so an extra with either key
        // replaces them. They come before the incognito, ad_space and settings keys, which in turn
        // replace any extra of the same name.
        if (extras != null && extras.isNotEmpty()) {
            params.putAll(extras)
        }
        // 无痕参数
        params["wuhen"] = if (CameraSettings.isLocalMode()) "on" else "off"
        params["wuhen_online"] = if (CameraSettings.isIncognitoMode()) "on" else "off"
        // ad_space is 1 or 0 from CameraConfigFlags.enabled as read at call time;
        // reportSecondSubTabShow and reportSubTabShow read the same flag.
        params["ad_space"] = if (CameraConfigFlags.enabled) "1" else "0"
        // 合并设置参数
        params.putAll(CameraSettingsStat.buildSettingsParams())
        
        // 若为深问模式，带上二级 tab 标识
        val modeName = SettingFlags.getStringValue("ai_deep_seek_mode", "QUICK_MODE")
        // valueOf throws IllegalArgumentException when the stored string names no StudyTopicMode
        // constant, which ends the call before StatAgent is reached.
        val dm = StudyTopicMode.valueOf(modeName)
        if (dm == StudyTopicMode.DEEP_SEEK_MODE) {
            // Written last, so in deep-seek mode it replaces any sub_tab that came from the tab
            // names, the extras or the settings map.
            params["sub_tab"] = "question-deepseek"
        }
        // Conversion happens only after every key is in place; nothing written to params after
        // this line reaches StatAgent.
        val p = StatMapConverter.convert(params)
        StatAgent.onEvent(imageCaptureKey, p)
    }

    /**
     * 多图合成
     */
    @JvmStatic
    fun reportMultiCombine(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        querySource: String?,
        queryFrom: String?,
        screenOrientationRotation: Int
    ) {
        // The only extra is the multi_combine marker, so the event is an ordinary image_cap
        // carrying multi_combine=1.
        val extras = HashMap<String, String>()
        extras["multi_combine"] = "1"
        // With a null config the tab name is null and the sub tab name is normal. With a config,
        // getValue receives default and normal as its second argument for the two lookups.
        reportImageCaptureWithMap(
            subTabId,
            config?.getValue(RenneToKeys.DEFAULT_VALUE, "default"),
            querySource,
            queryFrom,
            if (config != null) config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") else "normal",
            screenOrientationRotation,
            extras
        )
    }

    /**
     * A capture taken from the edit page to add one more image: reported as an image capture,
     * marked with take_more.
     */
    @JvmStatic
    fun reportTakeMore(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int
    ) {
        // The take_more marker is the only extra, so this is a plain image_cap event with
        // take_more=1 added.
        val extras = HashMap<String, String>()
        extras["take_more"] = "1"
        reportImageCaptureWithMap(subTabId, tabName, querySource, queryFrom, subTabName, screenOrientationRotation, extras)
    }

    /**
     * 试卷拍照成功
     */
    @JvmStatic
    fun reportPaperCapture(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        querySource: String?,
        queryFrom: String?,
        screenOrientationRotation: Int,
        paperOrder: Int
    ) {
        // Reported through paperCaptureKey rather than image_cap, so the camera_side, incognito,
        // ad_space and settings keys from reportImageCaptureWithMap are not added here.
        val params = StatParams.fromTabNames(
            subTabId,
            config?.getValue(RenneToKeys.DEFAULT_VALUE, "default"),
            if (config != null) config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") else "normal"
        )
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        // rotation % 180 == 0 maps 0, 180 and 360 to portrait and 90 or 270 to landscape. A
        // negative value such as -90 gives -90 % 180 = -90, so landscape. Every method that
        // reports screen_orientation uses the same test.
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        // 试卷序号
        params["paper_order"] = paperOrder.toString()
        // paper_order is sent as decimal text, so an order of 3 is reported as "3".
        StatAgent.onEvent(paperCaptureKey, StatMapConverter.convert(params))
    }

    /**
     * 试卷拍摄完成
     */
    @JvmStatic
    fun reportPaperComplete(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        querySource: String?,
        queryFrom: String?,
        screenOrientationRotation: Int,
        paperNumber: Int
    ) {
        // Built exactly like reportPaperCapture except for paper_number, which is also sent as
        // decimal text.
        val params = StatParams.fromTabNames(
            subTabId,
            config?.getValue(RenneToKeys.DEFAULT_VALUE, "default"),
            if (config != null) config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") else "normal"
        )
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        params["paper_number"] = paperNumber.toString()
        StatAgent.onEvent(paperCompleteKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportQuestionCancel(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        isDeepSeekMode: Boolean
    ) {
        // Deep-seek is decided here by the caller's isDeepSeekMode flag, whereas
        // reportImageCaptureWithMap and reportQuestionEdit read the ai_deep_seek_mode setting
        // themselves.
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        
        // 深问模式特殊处理
        if (isDeepSeekMode) {
            // Replaces any sub_tab that fromTabNames placed in the map.
            params["sub_tab"] = "question-deepseek"
        }
        val p = StatMapConverter.convert(params)
        StatAgent.onEvent(questionCancelKey, p)
    }

    /**
     * 问题确认统计
     * @param subTabId 子TabID
     * @param tabName 主Tab名称
     * @param querySource 查询来源
     * @param queryFrom 查询来源页面
     * @param subTabName 子Tab名称
     * @param screenOrientationRotation 屏幕方向（度）
     * @param extraParams 额外参数
     */
    @JvmStatic
    fun reportQuestionConfirm(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        extraParams: Map<String, String>?
    ) {
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        // 合并额外参数
        if (extraParams != null) {
            // Merged after the standard keys, so an extra named query_source, query_from or
            // screen_orientation replaces the value computed above.
            params.putAll(extraParams)
        }
        val p = StatMapConverter.convert(params)
        StatAgent.onEvent(questionConfirmKey, p)
    }

    /**
     * 搜题裁剪编辑
     */
    @JvmStatic
    fun reportQuestionEdit(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        cropInfo: CameraCropController.CropStatInfo
    ) {
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        // Crop statistics go in first; the query, res_status and orientation keys written next
        // replace any crop entry of the same name.
        cropInfo.fillStats(params)
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        // res_status is 1 when WalleServiceProxy reports the named module resource as ready at the
        // moment of the call, otherwise 0.
        params["res_status"] =  if (WalleServiceProxy.getInstance().moduleResourceReady("quark_paiti")) "1" else "0"
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        // 深问模式特殊处理
        val modeName = SettingFlags.getStringValue("ai_deep_seek_mode", "QUICK_MODE")
        // Same setting lookup as in reportImageCaptureWithMap; a stored name that matches no
        // constant makes valueOf throw before the event is sent.
        val dm = StudyTopicMode.valueOf(modeName)
        if (dm == StudyTopicMode.DEEP_SEEK_MODE) {
            params["sub_tab"] = "question-deepseek"
        }
        val p = StatMapConverter.convert(params)
        StatAgent.onEvent(questionEditKey, p)
    }

    /**
     * 搜题裁剪旋转点击
     * @param subTabId 子TabID
     * @param tabName 主Tab名称
     * @param querySource 查询来源
     * @param queryFrom 查询来源页面
     * @param subTabName 子Tab名称
     * @param screenOrientationRotation 屏幕方向（度）
     * @param extraParams 额外参数
     */
    @JvmStatic
    fun reportQuestionRotate(
        subTabId: NorsaNixID?,
        tabName: String?,
        querySource: String?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        extraParams: Map<String, String>?
    ) {
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        params["query_source"] = querySource
        params["query_from"] = queryFrom
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        if (extraParams != null) {
            // As in reportQuestionConfirm, extras go in last and so win over the query and
            // orientation keys.
            params.putAll(extraParams)
        }
        val p = StatMapConverter.convert(params)
        StatAgent.onEvent(questionRotateKey, p)
    }

    /**
     * 学习入口点击
     */
    @JvmStatic
    fun reportLearningClick(subTabId: NorsaNixID?, tabName: String?, subTabName: String?) {
        // Only the tab identity from fromTabNames is reported, with no query or orientation keys.
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        StatAgent.onEvent(learningClickKey, StatMapConverter.convert(params))
    }

    /**
     * 填充生僻字详细数据到参数
     */
    private fun fillRareWordDetail(params: HashMap<String, String>, detailData: RareWordResponseParser.RareWordDetailData) {
        // name is always written. The five photo-log keys are added only when both data and
        // photoLogs are non-null, so a detail without logs adds just name to the config keys.
        params["name"] = detailData.name
        detailData.data?.photoLogs?.let { photoLogs ->
            params["query_source"] = photoLogs.querySource
            params["query_from"] = photoLogs.queryFrom
            params["result_type"] = photoLogs.resultType
            params["source"] = photoLogs.source
            params["score"] = photoLogs.score
        }
    }

    // 退出 studycam: exit
    @JvmStatic
    fun reportCameraExit(subTabId: NorsaNixID?, tabName: String?, subTabName: String?) {
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        StatAgent.onEvent(cameraExitKey, StatMapConverter.convert(params))
    }

    // 二维码提取 scheme 上报
    @JvmStatic
    fun reportScheme(params: HashMap<String, String?>, schemeType: String?, scheme: String?) {
        // Writes straight into the caller's map, so that map still holds scheme_type and scheme
        // after the call. A null schemeType or scheme is stored as null before conversion.
        params["scheme_type"] = schemeType
        params["scheme"] = scheme
        StatAgent.onEvent(extractQrcodeKey, StatMapConverter.convert(params))
    }

    /**
     * 工具栏 - 切换摄像头
     */
    @JvmStatic
    fun reportSwitchCam(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, actionType: String?) {
        // tool_type is fixed to switchcam, and cam_status carries the caller's actionType exactly
        // as given, null included.
        val params = StatParams.fromConfig(subTabId, config)
        params["tool_type"] = "switchcam"
        params["cam_status"] = actionType
        StatAgent.onEvent(switchCamKey, StatMapConverter.convert(params))
    }

    /**
     * 生僻字 - 点击按钮
     */
    @JvmStatic
    fun reportRareClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(rareClickKey, StatMapConverter.convert(params))
    }

    /**
     * 生僻字 - 松开按钮
     */
    @JvmStatic
    fun reportRareRelease(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(rareReleaseKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportResultCardLock(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        detailData: RareWordResponseParser.RareWordDetailData
    ) {
        // The config keys plus the rare-word detail from fillRareWordDetail, with nothing else
        // added.
        val params = StatParams.fromConfig(subTabId, config)
        fillRareWordDetail(params, detailData)
        StatAgent.onEvent(resultCardLockKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportResultPageShow(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        detailData: RareWordResponseParser.RareWordDetailData
    ) {
        // Sends two events in order: an image_cap event for the rare-word lookup, then a
        // resultpage_show exposure carrying the full detail.
        val tagName = detailData.name
        // 1) image_cap
        val hiCap = StatParams.fromConfig(subTabId, config).apply {
            // 统一 query_source 为 default，query_from 为 scan
            this["query_source"] = "default"
            // query_source and query_from are fixed here rather than taken from photoLogs. The
            // settings putAll below runs after them, so a settings entry with either key would
            // replace them.
            this["query_from"] = "scan"
            this["name"] = tagName
            this["wuhen"] = if (CameraSettings.isLocalMode()) "on" else "off"
            this["wuhen_online"] = if (CameraSettings.isIncognitoMode()) "on" else "off"
            // 合并设置参数
            putAll(CameraSettingsStat.buildSettingsParams())
        }
        // The same image_cap key as reportImageCaptureWithMap, but without camera_side,
        // screen_orientation, ad_space or the deep-seek sub_tab.
        StatAgent.onEvent(imageCaptureKey, StatMapConverter.convert(hiCap))

        // 2) resultpage_show
        val params = StatParams.fromConfig(subTabId, config)
        // A fresh map from fromConfig, so wuhen, the settings values and the fixed query keys
        // above do not appear in the exposure.
        fillRareWordDetail(params, detailData)
        // Sent as an exposure, like the other show events, not through onEvent.
        StatAgent.onExposure(resultPageShowKey, StatMapConverter.convert(params))
    }

    /**
     * 生僻字 - 卡片点击
     */
    @JvmStatic
    fun reportRareCardClick(
        subTabId: NorsaNixID?,
        config: StudyCameraWindowConfig?,
        detailData: RareWordResponseParser.RareWordDetailData,
        clickObject: String?
    ) {
        val params = StatParams.fromConfig(subTabId, config)
        fillRareWordDetail(params, detailData)
        // Added after fillRareWordDetail, so it sits alongside name and the photo-log keys; a null
        // clickObject is stored as null.
        params["click_object"] = clickObject
        StatAgent.onEvent(rareCardClickKey, StatMapConverter.convert(params))
    }

    /**
     * 翻译 - 点击语言切换
     */
    @JvmStatic
    fun reportLanguageSwitch(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(languageSwitchKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportLanguageLeftChange(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(languageLeftChangeKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportLeftLangClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, languageCode: String?) {
        val params = StatParams.fromConfig(subTabId, config)
        params["leftlang"] = languageCode
        // This map goes to StatAgent.onEvent as built, without StatMapConverter.convert, as it
        // does in reportRightLangClick, reportHistoryClick and reportAllToolsClick.
        StatAgent.onEvent(leftLangClickKey, params)
    }

    @JvmStatic
    fun reportLanguageRightChange(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(languageRightChangeKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportRightLangClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, languageCode: String?) {
        val params = StatParams.fromConfig(subTabId, config)
        // Mirrors reportLeftLangClick with the rightlang key and rightLangClickKey.
        params["rightlang"] = languageCode
        StatAgent.onEvent(rightLangClickKey, params)
    }

    /**
     * 更多工具 - 技能中心点击
     */
    @JvmStatic
    fun reportSkillCenterClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(skillCenterClickKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportStudyCamOpen(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        // Reports the camera open as an exposure on studyCamOpenKey, using only the config-derived
        // keys.
        StatAgent.onExposure(studyCamOpenKey, StatMapConverter.convert(params))
    }

    /**
     * Camera opened again from the crop page: the tab names come from the crop controller's config,
     * with its stat entry, query_from, screen orientation and the deep-seek sub tab.
     */
    @JvmStatic
    fun reportStudyCamOpen(
        subTabId: NorsaNixID?,
        tabName: String?,
        statEntry: Any?,
        queryFrom: String?,
        subTabName: String?,
        screenOrientationRotation: Int,
        deepSeek: Boolean
    ) {
        // Builds from explicit tab names rather than a config and adds no query_source, unlike the
        // capture reports.
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        // entry is added only when statEntry is non-null and its toString text is non-empty. An
        // object whose text is empty is left out, as is null.
        if (statEntry != null && !TextUtils.isEmpty(statEntry.toString())) {
            params["entry"] = statEntry.toString()
        }
        params["query_from"] = queryFrom
        params["screen_orientation"] = if (screenOrientationRotation % 180 == 0) "portrait" else "landscape"
        // As in reportQuestionCancel, the caller's flag decides the deep-seek sub tab and replaces
        // any sub_tab from fromTabNames.
        if (deepSeek) {
            params["sub_tab"] = "question-deepseek"
        }
        StatAgent.onExposure(studyCamOpenKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportSubTabSwitch(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(subTabSwitchKey, StatMapConverter.convert(params))
    }

    /**
     * 工具栏 - 手电筒切换
     */
    @JvmStatic
    fun reportFlashlightToggle(actionType: String?, subTabId: NorsaNixID?, tabName: String?, subTabName: String?) {
        val params = StatParams.fromTabNames(subTabId, tabName, subTabName)
        // tool_type 固定为 flashlight
        params["tool_type"] = "flashlight"
        // tool_type above is fixed, and action_type carries the caller's string as given. Note
        // that actionType comes first in this method's parameters, unlike reportSwitchCam.
        params["action_type"] = actionType
        StatAgent.onEvent(flashlightToolKey, StatMapConverter.convert(params))
    }

    /**
     * 工具栏 - 历史记录
     */
    @JvmStatic
    fun reportHistoryClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(subTabId, config)
        StatAgent.onEvent(historyClickKey, params)
    }

    @JvmStatic
    fun reportSecondSubTabShow(mode: StudyTopicMode?, config: StudyCameraWindowConfig?) {
        com.uc.sdk.ulog.ULog.i("rqq", "二级subTab show:$mode")
        // No sub tab id is passed, so the map holds only what fromConfig derives from config;
        // tab_type and sub_tab are then set here.
        val params = StatParams.fromConfig(null, config)
        params["tab_type"] = "question-search"
        // A null mode, or any mode other than DEEP_SEEK_MODE, reports question-search.
        val subTabValue = if (StudyTopicMode.DEEP_SEEK_MODE == mode) "question-deepseek" else "question-search"
        params["sub_tab"] = subTabValue
        params["ad_space"] = if (CameraConfigFlags.enabled) "1" else "0"
        StatAgent.onExposure(tabShowKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportTabSwitch(tabId: CameraTabID, config: StudyCameraWindowConfig?) {
        val params = StatParams.fromConfig(null, config)
        // tab_type is the tabId string of the chosen CameraTabID, and no sub tab id is passed to
        // fromConfig.
        params["tab_type"] = tabId.tabId
        StatAgent.onEvent(tabSwitchKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportSubTabShow(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, extraParams: Map<String, String>?) {
        com.uc.sdk.ulog.ULog.i("rqq", "三级subTab show:$subTabId")
        val params = StatParams.fromConfig(subTabId, config)
        if (extraParams != null) {
            params.putAll(extraParams)
        }
        // Written after extraParams, so an ad_space extra is always replaced by the value of the
        // flag.
        params["ad_space"] = if (CameraConfigFlags.enabled) "1" else "0"
        StatAgent.onExposure(tabShowKey, StatMapConverter.convert(params))
    }

    @JvmStatic
    fun reportAllToolsClick(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, entry: String?) {
        // The event key is built on every call rather than held in a field like the others. It
        // uses the same page and visual category as historyClickKey.
        val event = StatEvent.createWithCategory(
            "page_visual_camera",
            "visual_alltools_click",
            SpmUtils.build("visual", "camera", "visual_alltools", "click"),
            "visual"
        )
        val params = StatParams.fromConfig(subTabId, config)
        // camera_member is the toString text of whatever getMemberStatus returns.
        params["camera_member"] = ScanMemberManager.getInstance().getMemberStatus().toString()
        // TextUtils.isEmpty is true for null and for an empty string, so either leaves entry out
        // of the map.
        if (!TextUtils.isEmpty(entry)) {
            params["entry"] = entry
        }
        // user_state is one of sign_in, loginless or tourist, chosen by CameraAccountManager from
        // the current login state.
        params["user_state"] = CameraAccountManager.pickByLoginState("sign_in", "loginless", "tourist")
        StatAgent.onEvent(event, params)
    }

    @JvmStatic
    fun reportImageCaptureDefault(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?,
                                 querySource: String?, queryFrom: String?,
                                 screenOrientationRotation: Int) {
        // Reads the tab name and QC mode from config the same way reportMultiCombine does, and
        // reports with no extras. trackCapture and statShoot forward here.
        reportImageCaptureSimple(subTabId,
            config?.getValue(RenneToKeys.DEFAULT_VALUE, "default"),
            querySource, queryFrom,
            if (config != null) config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") else "normal",
            screenOrientationRotation)
    }
    @JvmStatic
    fun reportImageCaptureSimple(subTabId: NorsaNixID?, tabName: String?, querySource: String?,
                                queryFrom: String?, subTabName: String?,
                                screenOrientationRotation: Int) {
        // Null extras skip the merge step in reportImageCaptureWithMap, so only the standard keys
        // are sent.
        reportImageCaptureWithMap(subTabId, tabName, querySource, queryFrom, subTabName,
            screenOrientationRotation, null)
    }
    
    @JvmStatic
    fun reportImageCaptureExtras(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?,
                                querySource: String?, queryFrom: String?,
                                screenOrientationRotation: Int,
                                extras: Map<String, String>?) {
        // Same config reads as reportImageCaptureDefault, but the caller's extras are passed
        // through and merged.
        reportImageCaptureWithMap(subTabId,
            config?.getValue(RenneToKeys.DEFAULT_VALUE, "default"),
            querySource, queryFrom,
            if (config != null) config.getValue(StudyCameraWindowConfig.QC_MODE, "normal") else "normal",
            screenOrientationRotation, extras)
    }

    /** The same as reportImageCaptureDefault. */
    @JvmStatic
    fun trackCapture(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, querySource: String?,
                     queryFrom: String?, screenOrientationRotation: Int) {
        reportImageCaptureDefault(subTabId, config, querySource, queryFrom, screenOrientationRotation)
    }

    /** The same as reportImageCaptureDefault. */
    @JvmStatic
    fun statShoot(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, querySource: String?,
                  queryFrom: String?, screenOrientationRotation: Int) {
        reportImageCaptureDefault(subTabId, config, querySource, queryFrom, screenOrientationRotation)
    }

    /** The same as reportMultiCombine. */
    @JvmStatic
    fun statMultiShoot(subTabId: NorsaNixID?, config: StudyCameraWindowConfig?, querySource: String?,
                       queryFrom: String?, screenOrientationRotation: Int) {
        reportMultiCombine(subTabId, config, querySource, queryFrom, screenOrientationRotation)
    }
}
