/*
 * Keeps one shared registry that maps deeplink keys of one, two or three parts to handler objects,
 * and sends requests to them. The constructor fills an AdCache with every registration below, so
 * all keys are present by the time getInstance first returns. A URL comes in through handleUrl and
 * is turned into an AdRequestParams by parseRequest. dispatch then looks up that request's handler
 * in the cache and returns the handler's own matches result. buildUrl goes the other way and
 * assembles a URL carrying qk_tech, qk_biz and qk_module query parameters, while isQkUrl is a
 * quick text test for two of those names.
 */
package app.adrequest

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bririlin.browser.R
import com.alrivik.feature.aichat.DeepLinkHandler
import com.alrivik.feature.aientry.DeeplinkHandlerImpl
import com.alrivik.feature.answer.AnswerDeeplinkHandler
import com.alrivik.feature.answer.AnswerShareHandler
import com.alrivik.feature.answer.AnswerWebHandler
import com.alrivik.feature.deeplink.handler.AccountDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AccountHistoryHandler
import com.alrivik.feature.deeplink.handler.ActionEventDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AdBlockSettingHandler
import com.alrivik.feature.deeplink.handler.AddNavigationHandler
import com.alrivik.feature.deeplink.handler.AdDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AiAgentTaskHandler
import com.alrivik.feature.deeplink.handler.AiChatDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AiRemoveHandler
import com.alrivik.feature.deeplink.handler.AiToolsNaviHandler
import com.alrivik.feature.deeplink.handler.AppSettingDeepLinkHandler
import com.alrivik.feature.deeplink.handler.ArWindowOpenHandler
import com.alrivik.feature.deeplink.handler.AssetFolderOpenHandler
import com.alrivik.feature.deeplink.handler.AssetRiverDeepHandler
import com.alrivik.feature.deeplink.handler.AuthErrorPardonHandler
import com.alrivik.feature.deeplink.handler.BookmarkImportHandler
import com.alrivik.feature.deeplink.handler.BookmarkTabHandler
import com.alrivik.feature.deeplink.handler.BrowserAddBookmarkHandler
import com.alrivik.feature.deeplink.handler.BrowserBackToHomeHandler
import com.alrivik.feature.deeplink.handler.BrowserNextPageHandler
import com.alrivik.feature.deeplink.handler.BrowserOpenHandler
import com.alrivik.feature.deeplink.handler.BrowserPrePageHandler
import com.alrivik.feature.deeplink.handler.BrowserRefreshHandler
import com.alrivik.feature.deeplink.handler.BrowserWebsiteHandler
import com.alrivik.feature.deeplink.handler.CameraAlbumPicPickHandler
import com.alrivik.feature.deeplink.handler.CameraDeepLinkHandler
import com.alrivik.feature.deeplink.handler.NorsaNixHandler
import com.alrivik.feature.deeplink.handler.CameraVipPurchaseHandler
import com.alrivik.feature.deeplink.handler.ChatFileDeepHandler
import com.alrivik.feature.deeplink.handler.CloudNavigationManageHandler
import com.alrivik.feature.deeplink.handler.ContentDeepLinkHandler
import com.alrivik.feature.deeplink.handler.DebugInfoHandler
import com.alrivik.feature.deeplink.handler.DeepLinkSettingHandler
import com.alrivik.feature.deeplink.handler.DialPhoneDeepHandler
import com.alrivik.feature.deeplink.handler.DocConversionDeepHandler
import com.alrivik.feature.deeplink.handler.EnableFeatureHandler
import com.alrivik.feature.deeplink.handler.FixFolderDeepHandler
import com.alrivik.feature.deeplink.handler.FlowEventDeepLinkHandler
import com.alrivik.feature.deeplink.handler.HeartRateDeepLinkHandler
import com.alrivik.feature.deeplink.handler.HistoryTabDeepLinkHandler
import com.alrivik.feature.deeplink.handler.IncognitoToggleHandler
import com.alrivik.feature.deeplink.handler.IndexDeepLinkHandler
import com.alrivik.feature.deeplink.handler.ImageSearchDeepLinkHandler
import com.alrivik.feature.deeplink.handler.JsApiCallHandler
import com.alrivik.feature.deeplink.handler.JsApiHandler
import com.alrivik.feature.deeplink.handler.JsonParamsDeepLinkHandler
import com.alrivik.feature.deeplink.handler.CleanQuarkInfoDeepLinkHandler
import com.alrivik.feature.deeplink.handler.LoginDeeplinkHandler
import com.alrivik.feature.deeplink.handler.LoginHandler
import com.alrivik.feature.deeplink.handler.LoginWaysDeepLinkHandler
import com.alrivik.feature.deeplink.handler.LogoutConfirmHandler
import com.alrivik.feature.deeplink.handler.LongPhotoScreenshotHandler
import com.alrivik.feature.deeplink.handler.M3u8ToMp4HomeHandler
import com.alrivik.feature.deeplink.handler.MenuToolBoxHandler
import com.alrivik.feature.deeplink.handler.MenuTranslationHandler
import com.alrivik.feature.deeplink.handler.NaEventDeepLinkHandler
import com.alrivik.feature.deeplink.handler.NaviJingxuanHandler
import com.alrivik.feature.deeplink.handler.NaviPlusHandler
import com.alrivik.feature.deeplink.handler.NaviWebHandler
import com.alrivik.feature.deeplink.handler.NewWindowHandler
import com.alrivik.feature.deeplink.handler.NightModeDeepHandler
import com.alrivik.feature.deeplink.handler.NoArgCommandHandler
import com.alrivik.feature.deeplink.handler.OpenPageWithParamsHandler
import com.alrivik.feature.deeplink.handler.OpenSiteHandler
import com.alrivik.feature.deeplink.handler.OpenSuccessDeepHandler
import com.alrivik.feature.deeplink.handler.OpenSuccessHandler
import com.alrivik.feature.deeplink.handler.OpenSuccessTipDeepHandler
import com.alrivik.feature.deeplink.handler.OpenSuccessTipHandler
import com.alrivik.feature.deeplink.handler.P3DOpenHandler
import com.alrivik.feature.deeplink.handler.PageSwitchHandler
import com.alrivik.feature.deeplink.handler.PanelOpenDeepHandler
import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler
import com.alrivik.feature.deeplink.handler.PdfOpenHandler
import com.alrivik.feature.deeplink.handler.PersonCenterHandler
import com.alrivik.feature.deeplink.handler.ProxySwitchHandler
import com.alrivik.feature.deeplink.handler.QrCodeScanHandler
import com.alrivik.feature.deeplink.handler.QuarkAiDeepHandler
import com.alrivik.feature.deeplink.handler.LearnVideoDeepLinkHandler as QuarkLearnDeepLinkHandler
import com.alrivik.feature.deeplink.handler.RecUrlHandler
import com.alrivik.feature.deeplink.handler.RequestPageHandler
import com.alrivik.feature.deeplink.handler.SceneDeepLinkHandler
import com.alrivik.feature.deeplink.handler.ScreenAdaptSettingHandler
import com.alrivik.feature.deeplink.handler.SearchDeepLinkHandler
import com.alrivik.feature.deeplink.handler.SeriesPlayHandler
import com.alrivik.feature.deeplink.handler.SettingFontSizeHandler
import com.alrivik.feature.deeplink.handler.ShareEventDeepLinkHandler
import com.alrivik.feature.deeplink.handler.ShortcutV4SwitchHandler
import com.alrivik.feature.deeplink.handler.ShowGuideTabHandler
import com.alrivik.feature.deeplink.handler.SkillEntryDeepLinkHandler
import com.alrivik.feature.deeplink.handler.SmartReaderSettingHandler
import com.alrivik.feature.deeplink.handler.SuccessTipHandler
import com.alrivik.feature.deeplink.handler.TabEventDeepLinkHandler
import com.alrivik.feature.deeplink.handler.TabSwitchHandler
import com.alrivik.feature.deeplink.handler.TabSwitchHandler2
import com.alrivik.feature.deeplink.handler.TextForwardHandler
import com.alrivik.feature.deeplink.handler.VelreRiaDeepLinkHandler
import com.alrivik.feature.deeplink.handler.UrlTabDeepLinkHandler
import com.alrivik.feature.deeplink.handler.UserCenterHandler
import com.alrivik.feature.deeplink.handler.VoiceAssistantSettingHandler
import com.alrivik.feature.deeplink.handler.VolumeControlHandler
import com.alrivik.feature.deeplink.handler.WallpaperSettingHandler
import com.alrivik.feature.deeplink.handler.WebUrlOpenHandler
import com.alrivik.feature.searchpage.aipicvideo.MellaZoDeepLinkHandler
import com.alrivik.feature.study.compass.CompassCameraUrlInterceptor
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.operation.DeepLinkBubbleHandler
import aidialog.study.AIDialogStudyHandler
import ai.deeplink.AiStudioDeeplinkHandler
import app.album.ImageEditHandler
import app.camera2.BaseWindowDelegate
import app.context2.Logger2
import app.host.HostLocator
import app.util5.StringUtils2
import org.json.JSONObject
import java.util.Locale

/**
 * The constructor is private, so the only instance is the one SingletonHolder creates. Callers
 * receive it typed as AdMarker, which means they reach it only through the AdMarker overrides
 * below.
 */
class DeeplinkRegistrar private constructor() : AdMarker {

    /**
     * Holds every registration. In this class it is written only through registerHandler and read
     * only by canHandle and dispatch. What happens when the same key is registered twice depends
     * on the putBy methods of AdCache.
     */
    private val registry: AdCache

    /**
     * Runs once, when SingletonHolder first builds the instance. The registrations below run in
     * source order on whichever thread first calls getInstance.
     */
    init {
        // Must be assigned before the first registerHandler call, because registerHandler writes
        // straight into registry. If a registration were moved above this line, registry would
        // still be null when that call runs, and the call would fail with a NullPointerException.
        registry = AdCache()
        // All three parts are non-empty here, so registerHandler stores this handler under the
        // triple (native, setting, cache). Most registrations in this block take the same
        // three-part path.
        registerHandler(
            "native",
            "setting",
            "cache",
            OpenSuccessTipHandler()
        )

        registerHandler(
            "native",
            "setting",
            "ua_setting",
            SceneDeepLinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "adblock",
            AdBlockSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "smart_block_img",
            SuccessTipHandler()
        )
        registerHandler(
            "native",
            "setting",
            "cloud_dalvetec",
            LoginDeeplinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "feedback",
            OpenPageWithParamsHandler()
        )
        registerHandler(
            "native",
            "setting",
            "func_intro",
            BrowserOpenHandler()
        )
        registerHandler(
            "native",
            "setting",
            "download",
            EnableFeatureHandler()
        )
        registerHandler(
            "native",
            "setting",
            "night_mode",
            NightModeDeepHandler()
        )
        registerHandler(
            "native",
            "setting",
            "font_size",
            SettingFontSizeHandler()
        )
        registerHandler(
            "native",
            "setting",
            "wallpaper",
            WallpaperSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "privacy",
            OpenSuccessTipDeepHandler()
        )
        // Biz and module may hold the same text, as in setting/setting. They still form an
        // ordinary three-part key.
        registerHandler(
            "native",
            "setting",
            "setting",
            OpenSuccessHandler()
        )
        registerHandler(
            "native",
            "setting",
            "video_setting",
            ActionEventDeepLinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "sgs_setting",
            DeepLinkSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "user_profile",
            JsonParamsDeepLinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "edit_nickname",
            TabEventDeepLinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "voice_assistant",
            VoiceAssistantSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "cloud_accelerate",
            ProxySwitchHandler()
        )
        registerHandler(
            "native",
            "setting",
            "join_page",
            SmartReaderSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "fit_screen",
            ScreenAdaptSettingHandler()
        )
        registerHandler(
            "native",
            "setting",
            "android_setting",
            AppSettingDeepLinkHandler()
        )
        registerHandler(
            "native",
            "browser",
            "website",
            BrowserWebsiteHandler()
        )
        registerHandler(
            "native",
            "browser",
            "openpage",
            OpenSiteHandler()
        )
        registerHandler(
            "native",
            "browser",
            "open_pageurl",
            JsApiHandler()
        )
        registerHandler(
            "native",
            "navi",
            "web",
            NaviWebHandler()
        )
        registerHandler(
            "native",
            "browser",
            "prev_page",
            BrowserPrePageHandler()
        )
        registerHandler(
            "native",
            "browser",
            "next_page",
            BrowserNextPageHandler()
        )
        registerHandler(
            "native",
            "browser",
            "back_to_home",
            BrowserBackToHomeHandler()
        )
        registerHandler(
            "native",
            "browser",
            "refresh",
            BrowserRefreshHandler()
        )
        registerHandler(
            "native",
            "browser",
            "add_bookmark",
            BrowserAddBookmarkHandler()
        )
        registerHandler(
            "native",
            "bookmark_history",
            "bookmark",
            BookmarkTabHandler()
        )
        // The same handler type is registered under three modules: history, history_video and
        // history_ai_search. Each call passes a new instance. dispatch hands the whole request to
        // matches, so any difference between these modules has to be read from the request by the
        // handler itself.
        registerHandler(
            "native",
            "bookmark_history",
            "history",
            HistoryTabDeepLinkHandler()
        )
        registerHandler(
            "native",
            "bookmark_history",
            "history_video",
            HistoryTabDeepLinkHandler()
        )
        registerHandler(
            "native",
            "bookmark_history",
            "history_ai_search",
            HistoryTabDeepLinkHandler()
        )
        registerHandler(
            "native",
            "camera",
            "qrcode",
            QrCodeScanHandler()
        )

        registerHandler(
            "native",
            "window_manager",
            "new_window",
            NewWindowHandler()
        )

        registerHandler(
            "native",
            "quark_choice",
            "accountlist",
            TabSwitchHandler()
        )

        registerHandler(
            "native",
            "setting",
            "user_improfile",
            AdDeepLinkHandler()
        )
        // font_size also appears under the setting biz above. Because the biz part differs, the
        // two are separate keys, and they lead to different handler types.
        registerHandler(
            "native",
            "quark_choice",
            "font_size",
            FlowEventDeepLinkHandler()
        )
        registerHandler(
            "native",
            "quark_choice",
            "open",
            UrlTabDeepLinkHandler()
        )
        registerHandler(
            "native",
            "main_menu",
            "tool_box",
            MenuToolBoxHandler()
        )
        registerHandler(
            "native",
            "main_menu",
            "translation",
            MenuTranslationHandler()
        )
        registerHandler(
            "native",
            "main_menu",
            "traceless",
            IncognitoToggleHandler()
        )
        registerHandler(
            "native",
            "bookmark",
            "import",
            BookmarkImportHandler()
        )
        registerHandler(
            "native",
            "extend",
            "dial",
            DialPhoneDeepHandler()
        )
        // The four volume modules each get their own VolumeControlHandler instance. Any module
        // string added here has to match the request's text exactly as written.
        registerHandler(
            "native",
            "volume_setting",
            "volume_up",
            VolumeControlHandler()
        )
        registerHandler(
            "native",
            "volume_setting",
            "volume_down",
            VolumeControlHandler()
        )
        registerHandler(
            "native",
            "volume_setting",
            "volume_slient",
            VolumeControlHandler()
        )
        registerHandler(
            "native",
            "volume_setting",
            "volume_set",
            VolumeControlHandler()
        )
        registerHandler(
            "native",
            "navi",
            "add_navi",
            AddNavigationHandler()
        )
        registerHandler(
            "native",
            "navi",
            "smalltools",
            AiToolsNaviHandler()
        )
        registerHandler(
            "native",
            "navi",
            "jingxuan",
            NaviJingxuanHandler()
        )
        registerHandler(
            "native",
            "navi",
            "plusnavi",
            NaviPlusHandler()
        )
        registerHandler(
            "native",
            "dev",
            "debug_info_page",
            DebugInfoHandler()
        )

        registerHandler(
            "native",
            "browser",
            "login",
            LoginWaysDeepLinkHandler()
        )

        registerHandler(
            "native",
            "account",
            "bind_phone",
            AccountDeepLinkHandler()
        )

        registerHandler(
            "native",
            "account",
            "login_by_phone",
            LoginHandler()
        )
        registerHandler(
            "native",
            "account",
            "logout",
            LogoutConfirmHandler()
        )
        registerHandler(
            "native",
            "setting",
            "official_wallpaper",
            OpenSuccessDeepHandler()
        )
        // Four wallpaper modules share the TextForwardHandler type, again with one new instance
        // per key.
        registerHandler(
            "native",
            "wallpaper",
            "wallpaper_preview",
            TextForwardHandler()
        )
        registerHandler(
            "native",
            "wallpaper",
            "wallpaper_edit",
            TextForwardHandler()
        )
        registerHandler(
            "native",
            "wallpaper",
            "wallpaper_photo_bucket_select",
            TextForwardHandler()
        )
        registerHandler(
            "native",
            "wallpaper",
            "wallpaper_photo_select",
            TextForwardHandler()
        )
        registerHandler(
            "native",
            "navi",
            "shortcuts",
            ShortcutV4SwitchHandler()
        )

        registerHandler(
            "native",
            "setting",
            "font_page",
            NoArgCommandHandler()
        )

        // Biz and module are null, so registerHandler falls through to putByKey. This handler is
        // stored under the single key flutter, with no biz or module part.
        registerHandler("flutter", null, null, ContentDeepLinkHandler())

        registerHandler(
            "native",
            "clean_util",
            "quark_info_page",
            CleanQuarkInfoDeepLinkHandler()
        )
        registerHandler(
            "native",
            "velreria",
            "velreria_open",
            VelreRiaDeepLinkHandler()
        )
        registerHandler(
            "native",
            "reading",
            "page_tab",
            IndexDeepLinkHandler()
        )
        // Three user_center modules share UserCenterHandler. old_usercenter, registered a few
        // lines below under the same biz, goes to RequestPageHandler instead.
        registerHandler(
            "native",
            "user_center",
            "usercenter",
            UserCenterHandler()
        )
        registerHandler(
            "native",
            "user_center",
            "user_center_tab",
            UserCenterHandler()
        )
        registerHandler(
            "native",
            "user_center",
            "user_center_bottom_bar",
            UserCenterHandler()
        )
        registerHandler(
            "native",
            "user_center",
            "old_usercenter",
            RequestPageHandler()
        )
        // The two m3u8tomp4 modules, home and history, are routed to different handler types even
        // though they share the biz.
        registerHandler(
            "native",
            "m3u8tomp4",
            "home",
            M3u8ToMp4HomeHandler()
        )
        registerHandler(
            "native",
            "m3u8tomp4",
            "history",
            NaEventDeepLinkHandler()
        )
        registerHandler(
            "native",
            "filemanager",
            "home_page",
            SkillEntryDeepLinkHandler()
        )

        registerHandler(
            "native",
            "learn",
            "videoplay",
            QuarkLearnDeepLinkHandler()
        )
        registerHandler(
            "native",
            "setting",
            "user_center_guide",
            ShareEventDeepLinkHandler()
        )
        registerHandler(
            "native",
            "cloud_dalvetec",
            "cloud_dalvetec_setting_page",
            PageSwitchHandler()
        )
        registerHandler(
            "native",
            "cloud_dalvetec",
            "manage_cloud_navigation",
            CloudNavigationManageHandler()
        )
        registerHandler(
            "native",
            "camera_album",
            "album",
            JsApiCallHandler()
        )
        registerHandler(
            "native",
            "smart_block",
            "smart_block_page",
            PersonCenterHandler()
        )
        registerHandler(
            "native",
            "camera_bubble",
            "show",
            DeepLinkBubbleHandler()
        )
        // The one-line form behaves exactly like the multi-line calls. The argument order is
        // always tech, biz, module, handler.
        registerHandler("native", "web_export", "long_img", LongPhotoScreenshotHandler())
        registerHandler("native", "web_export", "pdf", TabSwitchHandler2())
        registerHandler("native", "cloud_disk", "office", PdfOpenHandler())
        registerHandler("native", "account_history", "homepage", AccountHistoryHandler())
        registerHandler(
            "native",
            "password_box",
            "homepage",
            PasswordBoxDeepHandler()
        )
        registerHandler(
            "native",
            "multi_window",
            "private",
            ShowGuideTabHandler()
        )
        registerHandler(
            "native",
            "integrate",
            "toolbox",
            WebUrlOpenHandler()
        )
        // Both authentication_error_pardon modules use AuthErrorPardonHandler, each with a
        // separate instance.
        registerHandler(
            "native", "biometric", "authentication_error_pardon",
            AuthErrorPardonHandler()
        )
        registerHandler(
            "native", "biometric",
            "authentication_error_pardon_cur_process", AuthErrorPardonHandler()
        )

        // Fails fast if the host's deeplink register is not of the expected type
        (HostLocator.getInstance().deeplinkRegister as BaseWindowDelegate).javaClass

        //智能答案
        registerHandler(
            "native",
            "answer",
            "open_answer",
            AnswerDeeplinkHandler()
        )
        registerHandler(
            "native",
            "answer",
            "open_answer_web",
            AnswerWebHandler()
        )
        registerHandler(
            "native",
            "answer",
            "answer_share",
            AnswerShareHandler()
        )

        registerHandler("native", "pdf", "pdf_select", NorsaNixHandler())


        registerHandler(
            "native",
            "camera",
            "open_heart_rate_window",
            HeartRateDeepLinkHandler()
        )
        registerHandler("native", "brivanix", "open", ArWindowOpenHandler())
        registerHandler("native", "camera", "eraser", AiRemoveHandler())

        // open and open_subset under native_camera both reach CameraDeepLinkHandler.
        registerHandler("native", "native_camera", "open", CameraDeepLinkHandler())
        registerHandler("native", "native_camera", "open_subset", CameraDeepLinkHandler())

        // pic_pick and wx_import share CameraAlbumPicPickHandler. The third camera_album module,
        // album, is registered earlier with JsApiCallHandler.
        registerHandler(
            "native",
            "camera_album", "pic_pick", CameraAlbumPicPickHandler()
        )
        registerHandler(
            "native",
            "camera_album", "wx_import", CameraAlbumPicPickHandler()
        )
        registerHandler("native", "p3d", "open", P3DOpenHandler())
        registerHandler(
            "native",
            "web_camera", "open_camera", CompassCameraUrlInterceptor()
        ) // 罗盘

        registerHandler("native", "web_camera", "open_camera", CompassCameraUrlInterceptor())
        registerHandler(
            "native", "camera", "asset_folder",
            AssetFolderOpenHandler()
        )
        registerHandler(
            "native",
            "camera",
            "extract_line_draft",
            FixFolderDeepHandler()
        )
        registerHandler(
            "native",
            "camera", "ai_study_camera_search",
            AIDialogStudyHandler()
        )
        registerHandler(
            "native",
            "camera", "doc_conversion",
            DocConversionDeepHandler()
        )
        registerHandler("native", "camera", "asset_river", AssetRiverDeepHandler())
        registerHandler("native", "camera", "member_center", CameraVipPurchaseHandler())
        // The same DeepLinkHandler class from the aichat package serves both ai_camera/home and
        // ai_chat/home, through two separate instances.
        registerHandler("native", "ai_camera", "home", DeepLinkHandler())
        registerHandler("native", "ai_chat", "home", DeepLinkHandler())

        //AI编辑器
        registerHandler("native", "picture_editor", "editpage", ImageEditHandler())

        registerHandler("native", "download", "download_combine", PanelOpenDeepHandler())
        //AI面板选择文件
        registerHandler("native", "quark_ai", "file_pick", ChatFileDeepHandler())

        //AI面板
        registerHandler("native", "quark_ai", "home", QuarkAiDeepHandler())
        // Each quark_ai module from here on maps to a different handler type. Together with
        // file_pick and home just above, seven modules share this biz.
        registerHandler("native", "quark_ai", "web_chat", AiChatDeepLinkHandler())
        registerHandler("native", "quark_ai", "ai_entry_dialog", DeeplinkHandlerImpl())
        registerHandler("native", "quark_ai", "search_page", SearchDeepLinkHandler())
        registerHandler("native", "quark_ai", "image_picker", ImageSearchDeepLinkHandler())
        registerHandler("native", "video_flow", "mini_series", SeriesPlayHandler())
        registerHandler("native", "video_flow", "open", RecUrlHandler())

        // AI Agent 任务列表
        registerHandler("native", "ai_agent", "list_page", AiAgentTaskHandler())
        // Instantiated reflectively; a failure is only logged
        try {
            // The class is referenced directly and then created with Class.newInstance, which
            // needs an accessible no-argument constructor. Instantiation failures and exceptions
            // thrown by the constructor reach the catch below. Errors such as
            // ExceptionInInitializerError are not Exceptions and would escape it.
            val cls1: Class<*> = AiStudioDeeplinkHandler::class.java
            // If the created object is not a CachedAdMatcher, the cast throws ClassCastException,
            // which is also caught below.
            val handler = cls1.newInstance() as CachedAdMatcher
            // Module is null, so this is a pair registration. The handler is stored under (native,
            // ai_studio) through putByPair.
            registerHandler("native", "ai_studio", null, handler)
        } catch (e: Exception) {
            // Only a fixed message is logged and the exception itself is dropped. Construction
            // then goes on with the remaining registration, and ai_studio stays unregistered.
            Log.e("HandlerRegister", "load AIStudioDeeplinkHandler fail.")
        }
        //AI创作
        registerHandler("native", "ai_generate", null, MellaZoDeepLinkHandler())
    }

    /**
     * Returns true whenever the registry finds a handler. Unlike dispatch, it does not check
     * placementId or templateId and does not call the handler, so a true result does not mean
     * dispatch will also return true.
     */
    override fun canHandle(request: AdRequestParams): Boolean {
        return registry.findCached(request) != null
    }

    /**
     * There are three ways to get false. The first is a null request, or a placementId or
     * templateId that is null or empty; TextUtils.isEmpty treats null and "" alike. The second is
     * finding no handler. The third is the handler's matches returning false. For example, a
     * request with placementId "x" and an empty templateId stops at the first check and never
     * touches the registry.
     */
    override fun dispatch(request: AdRequestParams?): Boolean {
        return if (request != null && !TextUtils.isEmpty(request.placementId) && !TextUtils.isEmpty(
                request.templateId
        )
        ) {
            // The lookup is done once and kept in a local, so the null check and the matches call
            // act on the same result.
            val handler = registry.findCached(request)
            if (handler != null) {
                return handler.matches(request)
            }
            false
        } else {
            false
        }
    }

    /**
     * Chains parseRequest and dispatch. A URL that cannot be parsed yields null, and the elvis
     * operator turns that into false, so this method never returns null.
     */
    override fun handleUrl(url: String?): Boolean {
        return parseRequest(url)?.let { dispatch(it) } ?: false
    }

    /**
     * A text-only test: nothing is parsed and the registry is not consulted, so true says nothing
     * about whether a handler exists.
     */
    override fun isQkUrl(url: String?): Boolean {
        return if (TextUtils.isEmpty(url)) {
            false
        } else {
            // The !! cannot throw here, because TextUtils.isEmpty returns true for null and null
            // takes the branch above. Lowercasing makes the test case-insensitive, so QK_BIZ also
            // counts.
            val lowerCaseUrl = url!!.lowercase(Locale.getDefault())
            lowerCaseUrl.contains("qk_biz")
                    && lowerCaseUrl.contains("qk_module")
        }
    }

    override fun buildUrl(
        qkTech: String?,
        qkBiz: String?,
        qkModule: String?,
        qkParams: Map<String?, Any?>?,
        enableToast: Boolean,
        extra: Map<String?, String?>?
    ): String {
        // The base URL comes from the quark_url string resource. The three key parameters are
        // always appended in the fixed order tech, biz, module, and Uri.Builder percent-encodes
        // each key and value.
        val builder =
            Uri.parse(ResourceUtil.getString(R.string.quark_url)).buildUpon().appendQueryParameter(
                "qk_tech",
                qkTech
            ).appendQueryParameter(
                "qk_biz",
                qkBiz
            ).appendQueryParameter(
                "qk_module",
                qkModule
            )
        // qk_params is added only for a non-null, non-empty map and holds the map serialized as
        // JSON. For example, a map of "id" to 5 gives qk_params={"id":5} before encoding.
        if (qkParams != null && !qkParams.isEmpty()) {
            builder.appendQueryParameter("qk_params", JSONObject(qkParams).toString())
        }
        // When enableToast is false the parameter is left out entirely rather than set to 0.
        if (enableToast) {
            builder.appendQueryParameter("enable_toast", "1")
        }
        // Extra entries are appended after all the other parameters, in the map's iteration order.
        // appendQueryParameter always adds and never replaces, so an extra key that repeats a name
        // above produces a second parameter with that name.
        if (extra != null && extra.size > 0) {
            for ((key, value) in extra) {
                builder.appendQueryParameter(key, value)
            }
        }
        // Example: tech native, biz setting, module font_size, empty params, toast off and no
        // extras. The result is the resource URL followed by
        // qk_tech=native&qk_biz=setting&qk_module=font_size, joined with ? or with & if the base
        // already has a query.
        return builder.build().toString()
    }

    /**
     * Delegates to QkLinkHelper.parseDeeplink. A null result is how handleUrl learns that a URL
     * could not be turned into a request.
     */
    override fun parseRequest(url: String?): AdRequestParams? {
        return QkLinkHelper.parseDeeplink(url)
    }

    override fun registerHandler(
        qkTech: String?,
        qkBiz: String?,
        qkModule: String?,
        handler: CachedAdMatcher
    ) {
        // Each part is checked on its own, and the three flags decide which putBy method is used
        // below.
        val hasTech = !StringUtils2.isEmpty(qkTech)
        val hasBiz = !StringUtils2.isEmpty(qkBiz)
        val hasModule = !StringUtils2.isEmpty(qkModule)
        Logger2.check(hasTech)

        // Register under the most specific key available
        if (hasTech && hasBiz && hasModule) {
            // Used only when all three parts are present, e.g. (native, setting, cache).
            registry.putByTriple(qkTech, qkBiz, qkModule, handler)
        } else if (hasTech && hasBiz) {
            // Reached when module is empty, e.g. (native, ai_studio, null), which is stored under
            // the pair (native, ai_studio).
            registry.putByPair(qkTech, qkBiz, handler)
        } else if (hasTech) {
            // Reached whenever biz is empty, even if module is not. For example, (native, null, x)
            // is stored under native alone and x is dropped. If tech is empty, none of the
            // branches runs and the handler is not stored at all.
            registry.putByKey(qkTech, handler)
        }
    }

    /**
     * The JVM initializes this holder the first time getInstance reads INSTANCE. The long init
     * block therefore runs lazily and exactly once per class loader.
     */
    private object SingletonHolder {
        val INSTANCE: AdMarker = DeeplinkRegistrar()
    }

    companion object {
        @JvmStatic
        fun getInstance(): AdMarker {
            return SingletonHolder.INSTANCE
        }
    }
}
