/*
 * Decides whether and how to show a web-based purchase panel dialog, and keeps the last dialog it
 * created in one static weak reference. prerenderPurchasePanel warms the panel URL through
 * CompassController for users who may need it. toStatSource and buildPageType map caller
 * identifiers to the source and pagetype strings. showPurchasePanelWithParams builds the panel URL
 * from CloudDriveUrls.getVipPopUrl plus pagetype, tab, source and player-state query parameters,
 * shows a SaveToDialog, logs a display event and stores the dialog in dialogRef. refreshPanel,
 * resumePanel and dismissPanel then act on that stored dialog; all are marked @UiThread and share
 * dialogRef without locking.
 */
package com.alrivik.feature.clouddrive.saveto;

import app.context2.AppContextHolder;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.video.PlayerStateManager;
import cloud.prisavia.DismissListenerWrapper;
import app.teltetix.TelteTixManager;
import app.util5.StringUtils2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.model.CmsMemberUrlVip;
import com.alrivik.feature.compass.CompassController;
import com.ucweb.common.util.network.URLUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 购买面板管理
 */
public class SaveToPurchasePanelManager {

    /**
     * Display statistic sent by every showPurchasePanelWithParams call that gets past the
     * already-showing check, with pagetype and source as its parameters.
     */
    public static final StatEvent PAYMENT_STAT_INFO = StatEvent.create("page_payment_window", "payment_window_display",
            SpmUtils.withPrefixAndTwoParts("payment_window", "payment_webview", "display"), "clouddrive_payment");

    /**
     * 购买面板页面类型定义
     */
    public @interface PAGE_TYPE {
        /**
         * These values are sent verbatim as the pagetype query parameter and stat field.
         * buildPageType appends "_" plus a fromCenter value to the four VIDEO_HD_* prefixes, so a
         * page type can also be a string not listed here.
         */
        String VIDEO_HD_NEW = "video_hd_new";
        String VIDEO_HD_UPLOAD = "video_hd_upload";
        String VIDEO_HD_BACKUP = "video_hd_backup";
        String VIDEO_HD_OFFLINE = "video_hd_offline";
        String VIDEO_HD_SHARE = "video_hd_share";
        String VIDEO_HD_GUIDE = "video_hd_guide_android";
        String BIG_FILE = "kkbigfile";
        String TABLE_EXCEL = "camera_table_export";
        String TABLE_WORD = "camera_table_exportword";
        String TABLE_SHARE = "camera_table_share";
        String OFFLINE_DOWNLOAD_NEW = "kkdownload_new";
        String OFFLINE_DOWNLOAD_SPEED = "download_video_adacc";
        String UPLOAD_SIZE = "kkupload_size";
        String PDF_SCAN = "camera_scan_exportpdf";
        String PAPER_WORD = "camera_scan_exportword";
        String PAPER_EXCEL = "camera_scan_exportexcel";
        String EXPORT_PANEL = "export_panel";
        String PDF_TABLE = "camera_table_exportpdf";
        String SPACE_NEW = "kkspace_new";
        String PDF_WORD = "camera_word_exportpdf";
        String TEST_EXCEL = "camera_paper_exportexcel";
        String TEST_PDF = "camera_paper";
        String TEST_WORD = "camera_paper_exportword";
        String TEST_PIC = "camera_paper_photo";
        String TEST_PRINT = "camera_paper_print_mark";
        String PDF_TEST = "camera_paper_exportpdf";
        String WORD_SHARE = "camera_word_share";
        String WORD_WORD = "camera_word_export";
        String WORD_EXCEL = "camera_word_exportexcel";
        String HOME_CAMERA = "home_camera";
        String SCREEN_RECORDER = "screen_recorder";
        String CAMERA_SCAN_EXPORTWORDFORM = "camera_scan_exportwordform";
        String WORD_EXPORTWORDFORMAT = "camera_word_exportwordformat";
        String CAMERA_ANTI_THEFT = "camera_scan_fangdao";
        String CAMERA_SELFIE = "camera_selfie";
        String CAMERA_ASSET_FAST_EXPORT = "camera_meltabex_fastexport";
        String CAMERA_SELFIE_MORE = "camera_selfie_more";
        String CAMERA_SCAN_SIGN = "camera_scan_sign";
        String CAMERA_SCAN_HANDWRITE = "camera_scan_handwrite";
        String CAMERA_SELFIE_MELTABEX = "camera_selfie_meltabex";
        String CAMERA_FILE_DETAILS_SIGN = "camera_file_details_sign";
        String IMAGE_EDIT_WATERMARK_FITLER = "meltabex_filter_watermark";
        String IMAGE_EDIT_HANDWRITE_FILTER = "meltabex_filter_handwrite";

        String CAMERA_SCAN_ERASER = "camera_scan_eraser";
        String CAMERA_ERASER = "camera_eraser";
        String CAMERA_ERASER_ALL = "camera_eraser_all";
        String CAMERA_ERASER_WATERMARK = "camera_eraser_watermark";
        String CAMERA_ERASER_PASSERBY = "camera_eraser_passerby";
        String CAMERA_CALVEBEX = "camera_calvebex";
        String CAMERA_OLDPHOTO = "camera_oldphoto";
        String CAMERA_SELFIE_ADMISSION = "camera_selfie_admission";
        String CAMERA_OLDPHOTO_ERASER = "camera_oldphoto_eraser";
        String CAMERA_ULTRACLEAR = "camera_ultraclear";
        String ASSET_EXCEL = "camera_meltabex_exportexcel";
        String ASSET_WORD = "camera_meltabex_exportword";
        String CAMERA_SCAN_REMOTE_WATER_FILTER = "camera_scan_watermark";
        String CAMERA_SCAN_FILTER = "camera_scan_filter";
        String CAMERA_SCAN_HANDWRITE_FILTER = "camera_scan_handwrite";
        String CAMERA_SCAN_PDF_EXPORT = "camera_meltabex_exportpdf";
        String CAMERA_LICENSE = "camera_licence";
        String CAMERA_LICENSE_EXPORTPDF = "camera_license_exportpdf";
        String CAMERA_LICENSE_EXPORTWORD = "camera_license_exportword";
        String CAMERA_LICENSE_EXPORTEXCEL = "camera_license_exportexcel";
        String CAMERA_LICENSE_EXPORTWORDFORM = "camera_license_exportwordform";
        String CAMERA_LICENSE_SHARE = "camera_license_share";
        String CAMERA_LICENSE_MELTABEX = "camera_license_meltabex";
        String CAMERA_LICENSE_PRINT = "camera_license_print";
        String CAMERA_LICENSE_PHOTO = "camera_license_photo";
        String CAMERA_TABLE_EXPORTWORDFORM = "camera_table_exportwordform";
        String CAMERA_WORD_EXPORTWORDFORM = "camera_word_exportwordform";
        String CAMERA_MELTABEX_EXPORTWORDFORM = "camera_meltabex_exportwordform";
        String CAMERA_WORDFORM_SCAN_TAB = "camera_wordform_scan_tab";
        String CAMERA_MELTABEX_ERASER = "camera_meltabex_eraser";
        String CAMERA_WORDFORM_ENTRYPAPER = "camera_wordform_entrypaper";
        String CAMERA_WORDFORM_ENTRYWORD = "camera_wordform_entryword";
        String CAMERA_WORDFORM_ENTRYSCREEN = "camera_wordform_entryscreen";
        String CAMERA_AFTERPHOTO_EXPORTPDF = "camera_afterphoto_exportpdf";
        String CAMERA_AFTERPHOTO_WORDFORM = "camera_afterphoto_wordform";
        String CAMERA_PDF_MERGE = "camera_pdf_merge";
        String CAMERA_PDF_SIGN = "camera_pdf_sign";
        String CAMERA_PDF_PASSWORD = "camera_pdf_password";
        String CAMERA_PDF_EXTRACTPDF = "camera_pdf_extractpdf";
        String CAMERA_PDF_PAGENUMBER = "camera_pdf_pagenumber";
        String CAMERA_PDF_COMPRESS = "camera_pdf_compress";
        String CAMERA_TRANSLATION_EXPORTWORD = "camera_translation_exportword";
        String CAMERA_TRANSLATION_EXPORTEXCEL = "camera_translation_exportexcel";
        String CAMERA_SENDPC_EXCEL = "camera_sendpc_excel";
        String CAMERA_SENDPC_PDF = "camera_sendpc_pdf";
        String CAMERA_SENDPC_WORD = "camera_sendpc_word";
        String KKFAST_DOWN = "kkfastdown";
        String KKFAST_DOWN_HEADER = "kkfastdown_bar";
        String KKVIDEO_DOWN = "kkvideo_down";
        String KKVIDEO_PAY_GUIDE = "kkvideo_hd_guide_android";
        String KKVIDEO_SPEED = "kkvideo_speed";
        String KKVIDEO_PRELOAD = "kkvideo_preload";
        String KKVIDEO_LOADING = "kkvideo_loading";
        String KKVIDEO_PLAY_SPEED = "kkvideo_speedplay";
        String KKVIDEO_SVIP = "kkvideo_svip";
        /**
         * showPurchasePanelWithParams always treats this type as expecting plus, as it does
         * KKVIDEO_SAVERET_HEAD_PLUS, KKVIDEO_KADUN_PLUS, KKVIDEO_SNIFFER_HEAD_PLUS,
         * KKVIDEO_SNIFFER_PLUS and VIDEO_AI_SUBTITLE_PLUS, and puts expect=zvip into the extra
         * parameters.
         */
        String KKVIDEO_SVIPPLUS = "kkvideo_svipplus";
        String KKVIDEO_SAVERET_HEADER = "kkvideo_saveret_head";
        String KKVIDEO_SAVERET_HEAD_PLUS = "kkvideo_saveret_head_plus";
        String KKVIDEO_ERROR = "kkvideo_error";
        String VIDEO_BACKUP = "kkvideo_backup";
        String KKVIDEO_CLOUD_SPEED = "kkvideo_cloud_speed";
        String KKVIDEO_CLOUD_SPEEDPLUS = "kkvideo_cloud_speedplus";
        String KKVIDEO_GUIDE_ACCELERATE = "kkvideo_guide_accelerate";
        String KKVIDEO_FAIL_ACCELERATE = "kkvideo_fail_accelerate";
        String KKVIDEO_KADUN_VIDEOCACHE = "kkvideo_kadun_videocache";
        String KKVIDEO_LOADING_WEAK = "kkvideo_kadun_weak";
        String KKVIDEO_BUFFER_ACCELERATE = "kkvideo_buffer_accelerate";
        String KKVIDEO_VER_ACCELERATE = "kkvideo_ver_accelerate";
        String KKVIDEO_TOOL_ACCELERATE = "kkvideo_tool_accelerate";
        String KKVIDEO_CROSS_ACCELERATE = "kkvideo_cross_accelerate";
        String KKVIDEO_PRODUCT_INTRO = "kkvideo_product_intro";
        String KKVIDEO_DISCOUNT = "kkvideo_discount";
        String KKOFFLINE_NEW_TV = "kkoffline_new_tv";
        String KKOFFLINE_KADUN = "kkvideo_kadun";
        String KKOFFLINE_NEW = "kkoffline_new";
        String KKVIDEO_AI_AUDIO = "kkvideo_aiaudio";
        String KKVIDEO_AI_AUDIO_ENTRY = "kkvideo_aiaudio_entry";
        String KKVIDEO_AI_AUDIO_3D = "kkvideo_aiaudio_3d";
        String KKVIDEO_AI_AUDIO_BASS = "kkvideo_aiaudio_bass";
        String KKVIDEO_AI_AUDIO_CLEAR = "kkvideo_aiaudio_clear";
        String KKVIDEO_AI_AUDIO_DOLBY = "kkvideo_aiaudio_dolby";
        String KKVIDEO_AI_QUALITY = "kkvideo_aiquality";
        String KKVIDEO_DOLBY_VISION = "kkvideo_dolby_vision";
        String KKVIDEO_KADUN_PLUS = "kkvideo_kadun_plus";
        String KKVIDEO_AI_QUALITY_ENTRY = "kkvideo_aiquality_entry";
        String KK_VIDEO_HISTORY = "kkvideo_history";
        String KKVIDEO_WEB_AI_QUALITY = "kkvideo_web_aiquality";
        String KKVIDEO_WEB_RAW_QUALITY = "kkvideo_web_rawquality";
        String KKVIDEO_WEB_AI_QUALITY_ENTRY = "kkvideo_web_aiquality_entry";
        String VIDEO_AI_SUBTITLE = "video_ai_subtitle";
        String VIDEO_AI_SUBTITLE_PLUS = "video_ai_subtitle_svipupgrade";
        String VIDEO_AI_RESOLUTION_EXPING = "kkvideo_pic_trying";
        String VIDEO_AI_RESOLUTION_EXP_END = "kkvideo_pic_tryend";
        String KKVIDEO_PROJECTION = "kkvideo_projection";
        String KKVIDEO_PROJECTION_ENTRY = "kkvideo_projection_entry";
        String KKVIDEO_PRELOAD_INTRO = "kkvideo_preload_intro";
        String KKVIDEO_SNIFFER = "kkvideo_sniffer";
        String KKVIDEO_SNIFFER_HEADER = "kkvideo_sniffer_head";
        String KKVIDEO_SNIFFER_HEAD_PLUS = "kkvideo_sniffer_head_plus";
        String KKVIDEO_SNIFFER_PLUS = "kkvideo_sniffer_plus";
        String KKVIDEO_SNIFFER_STRONG = "kkvideo_video_sniff_strong";
    }

    /**
     * 渠道定义
     */
    public @interface SOURCE {
        /**
         * Values returned by toStatSource and passed on as pos. The pos value becomes the source
         * URL parameter, and only FULL_SCM makes the dialog full screen.
         */
        String VIDEO_SNIFF = "video_sniff";
        String MINI_SCM = "miniscrn";
        String FULL_SCM = "fullscrn";
        String FULLSCRN_LOADING = "fullscrn_loading";
        String MINISCRN_LOADING = "miniscrn_loading";
        String VIDEODOWNLOAD = "videodownload";
        String FULLSCRN_HD = "fullscrn_hd";
        String MELTABEX = "meltabex";
        String PIC = "pic";
        String PDF = "PDF";
        String WORD = "word";
        String TABLE = "table";
        String PAPER = "paper";
        String WORDFORM = "wordform";
        String LICENCE = "licence";
        String CERTIFICATE = "selfie";
        String RESTORATION = "oldphoto";
        String VIDEO_CAST = "video_cast";
        String PDF_FAST_DL = "fast_download";
        String SCREEN_RECORDER = "screen_recorder";
        String MINISCRN_BTOFFLINE = "miniscrn_btoffline";
        String PDF_SETTING = "pdf_setting";
        String MINISCRN_VIDEODOWN = "miniscrn_videodown";
        String UNKNOWN = "unknown";
        String CAMERA = "camera";
        String SELFIE_ADMISSION = "camera_selfie_admission";
        String CAMERA_SCAN = "scan";
        String CAMERA_MEMBER = "camera-member";
        String ASSET_DETAIL = "file_detail";
    }

    /**
     * Holds the last dialog created by showPurchasePanelWithParams without keeping it alive, so
     * get() may return null once the dialog is collected. dismissPanel clears it, while
     * refreshPanel and resumePanel only read it.
     */
    private static WeakReference<SaveToDialog> dialogRef;

    /**
     * 预渲染购买面板
     */
    public static void prerenderPurchasePanel() {
        // For a logged-in user, prerendering happens only when the user is not VIP,
        // getVideoSaveToRemains() is zero or negative, and both switches read true. Every switch
        // defaults to false, so without configuration nothing is prerendered.
        if (AccountManager.getInstance().isLogin()) {
            boolean isVip = MemberModel.getInstance().isVip();
            if (isVip) {
                return;
            }
            long videoSaveToRemains = MemberModel.getInstance().getVideoSaveToRemains();
            if (videoSaveToRemains > 0) {
                return;
            }
            // 支持预热购买面板
            boolean savePurchasePanelEnabled = PelreTo.getBoolean("cloud_drive_purchase_compass_enable", false);
            boolean preloadEnabled = PelreTo.getBoolean("cloud_drive_purchase_prerender_enable", false);
            if (savePurchasePanelEnabled && preloadEnabled) {
                prerenderCompass(2);
            }
        } else {
            // Logged-out users need only this one switch; the VIP and remaining-count checks are
            // not applied to them.
            boolean unLoginPreloadEnable = PelreTo.getBoolean("cloud_drive_purchase_prerender_unlogin_enable", false);
            if (unLoginPreloadEnable) {
                prerenderCompass(2);
            }
        }
    }

    /**
     * Queues a prerender only when CompassController reports Compass enabled for the URL. The
     * prerendered URL is the bare vip pop URL, without the pagetype, source or player parameters
     * that showPurchasePanelWithParams appends.
     */
    private static void prerenderCompass(int priority) {
        String saveToUrl = CloudDriveUrls.getVipPopUrl();
        CompassController controller = CompassController.getInstance();
        if (controller.isCompassEnabled(saveToUrl)) {
            Bundle bundle = new Bundle();
            JSONObject lpParams = new JSONObject();
            // The fastjson JSONObject is Serializable, which lets it go into the bundle through
            // putSerializable under extraParams.
            lpParams.put("backgroundColor", 0);
            bundle.putSerializable("extraParams", lpParams);
            controller.addPrerender(AppContextHolder.getContext(), saveToUrl,
                    null, 3, priority, bundle);
        }
    }

    /**
     * 转换source
     *
     * @param fromCenter   渠道
     * @param purchaseSrc  弹框展示位置
     */
    @SOURCE
    public static String toStatSource(String fromCenter, String purchaseSrc) {
        // Example: fromCenter "videotransfer" with purchaseSrc "fullscreen" gives "fullscrn", and
        // any other purchaseSrc, null included, gives "miniscrn". purchaseSrc is ignored for every
        // other fromCenter, and constant-first equals sends a null fromCenter to UNKNOWN.
        if ("videotransfer".equals(fromCenter)) {
            if (TextUtils.equals(purchaseSrc, "fullscreen")) {
                return SOURCE.FULL_SCM;
            }
            return SOURCE.MINI_SCM;
        } else if ("video_sniff".equals(fromCenter)) {
            return SOURCE.VIDEO_SNIFF;
        } else if ("btoffline".equals(fromCenter)) {
            return SOURCE.MINISCRN_BTOFFLINE;
        } else if ("videodown".equals(fromCenter) || "videobanner".equals(fromCenter)) {
            return SOURCE.MINISCRN_VIDEODOWN;
        } else if ("video_projection".equals(fromCenter)) {
            return SOURCE.VIDEO_CAST;
        }
        return SOURCE.UNKNOWN;
    }

    @PAGE_TYPE
    public static String buildPageType(String entryLocation, String fromCenter) {
        // The fromCenter values "dolby_vision" and "ai" take precedence over entryLocation and
        // return a fixed type with no suffix.
        if ("dolby_vision".equals(fromCenter)) {
            return PAGE_TYPE.KKVIDEO_DOLBY_VISION;
        } else if ("ai".equals(fromCenter)) {
            return PAGE_TYPE.KKVIDEO_AI_QUALITY;
        }
        // An empty or null entryLocation gives the bare VIDEO_HD_NEW. An unknown non-empty
        // entryLocation reaches the default branch and gets VIDEO_HD_NEW plus the suffix.
        if (TextUtils.isEmpty(entryLocation)) {
            return PAGE_TYPE.VIDEO_HD_NEW;
        }
        String pageType = "";
        switch (entryLocation) {
            case "OFFLINE":
                pageType = PAGE_TYPE.VIDEO_HD_OFFLINE;
                break;
            case "SAVE_SHARE":
                pageType = PAGE_TYPE.VIDEO_HD_SHARE;
                break;
            case "UPLOAD":
                pageType = PAGE_TYPE.VIDEO_HD_UPLOAD;
                break;
            case "BACKUP":
                pageType = PAGE_TYPE.VIDEO_HD_BACKUP;
                break;
            default:
                pageType = PAGE_TYPE.VIDEO_HD_NEW;
                break;
        }
        // Example: entryLocation "UPLOAD" and fromCenter "videodown" give
        // "video_hd_upload_videodown".
        return pageType + "_" + fromCenter;
    }

    /**
     * 展示购买面板
     */
    @UiThread
    public static void showPurchasePanel(Context context, String bizName, @PAGE_TYPE String type, String pos, DialogInterface.OnDismissListener onDismissListener) {
        // Shortcut with isPureB set to true and no extra parameters.
        showPurchasePanelWithParams(context, bizName, type, pos, true, null, onDismissListener);
    }

    @UiThread
    public static void showPurchasePanelWithParams(Context context, String bizName, @PAGE_TYPE String type,
                                                   String pos, boolean isPureB, Map<String, String> ext, DialogInterface.OnDismissListener onDismissListener) {
        // 检查购买面板是否正在展示，正在展示则直接return
        WeakReference<SaveToDialog> dialogRef = SaveToPurchasePanelManager.dialogRef;
        // Allows one panel at a time. If the last created dialog still exists and is showing, the
        // call returns before the orientation message, the URL work and the stat event.
        if (dialogRef != null) {
            SaveToDialog saveToDialog = dialogRef.get();
            if (saveToDialog != null && saveToDialog.isShowing()) {
                return;
            }
        }
        if (PelreTo.getBoolean("video_force_portrait_svip_purchase_panel", false)) {
            // CMS: SVIP购买面板强制竖屏展示（默认false）
            EventDispatcher.getInstance().sendMessage(MessageIds.NOTIFICATION_LANDSCAPE_FORCE_PORTRAIT);
        }
        boolean expectPlus = false;
        // A null type is switched on as the empty string, because a switch on a null String throws
        // NullPointerException.
        switch (type == null ? "" : type) {
            case PAGE_TYPE.KKVIDEO_SAVERET_HEAD_PLUS:
            case PAGE_TYPE.KKVIDEO_SVIPPLUS:
            case PAGE_TYPE.KKVIDEO_KADUN_PLUS:
            case PAGE_TYPE.KKVIDEO_SNIFFER_HEAD_PLUS:
            case PAGE_TYPE.KKVIDEO_SNIFFER_PLUS:
            case PAGE_TYPE.VIDEO_AI_SUBTITLE_PLUS: {
                expectPlus = true;
                break;
            }
            default:
                // Any other type expects plus when it appears in this comma-separated config list.
                // Entries are compared exactly without trimming, so a space next to a comma
                // prevents a match.
                String expectPageTypes = PelreTo.getString("video_expect_svip_plus_page_type", "");
                if (StringUtils2.isNotEmpty(expectPageTypes)) {
                    String[] arr = expectPageTypes.split(",");
                    for (String pageType : arr) {
                        if (pageType.equals(type)) {
                            expectPlus = true;
                            break;
                        }
                    }
                }
                break;
        }
        Map<String, String> newExt;
        if (expectPlus) {
            // When plus is expected, expect=zvip is written into the caller's own map if one was
            // given, so that map must be mutable. Without a caller map, a new HashMap is created.
            newExt = ext == null ? new HashMap<>() : ext;
            newExt.put("expect", "zvip");
        } else {
            newExt = ext;
        }

        // Player state for bizName is merged with the extras here, and the returned map, not
        // newExt, is what gets appended to the URL below.
        Map<String, String> compassPageParams = PlayerStateManager.INSTANCE.appendPlayerStateParams(bizName, newExt);
        Context appContext = AppContextHolder.getContext();
        String saveToUrl = CloudDriveUrls.getVipPopUrl();
        // pagetype, and the optional tab=vip, are added only for a non-empty type.
        if (!TextUtils.isEmpty(type)) {
            saveToUrl = URLUtil.appendParam(saveToUrl, "pagetype", type, true);
            boolean needVIP = false;
            CmsMemberUrlVip cmsMemberUrlVip = new CmsMemberUrlVip();
            // Only the first item of the multi-data config is used. With no config, the
            // default-constructed CmsMemberUrlVip is checked instead.
            CMSData<CmsMemberUrlVip> config = CMSService.getInstance().getMultiDataConfig("cloud_drive_save_to_member_url_vip_enable", CmsMemberUrlVip.class);
            if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                cmsMemberUrlVip = config.getBizDataList().get(0);
            }
            // When the config value is "1" and type equals one of its list entries, non-VIP users
            // get tab=vip appended; VIP users never get a tab parameter.
            if ("1".equals(cmsMemberUrlVip.getValue())) {
                for (CmsMemberUrlVip.ListDTO dto : cmsMemberUrlVip.getList()) {
                    if (type.equals(dto.value())) {
                        needVIP = true;
                        break;
                    }
                }
            }
            if (needVIP && !MemberModel.getInstance().isVip()) {
                saveToUrl = URLUtil.appendParam(saveToUrl, "tab", "vip", true);
            }
        }
        if (!TextUtils.isEmpty(pos)) {
            saveToUrl = URLUtil.appendParam(saveToUrl, "source", pos, true);
        }
        // Each merged entry becomes one query parameter, in the map's iteration order. This switch
        // defaults to true, unlike the others here.
        if (PelreTo.getBoolean("cms_get_vip_pop_url_add_extras", true) && compassPageParams != null && !compassPageParams.isEmpty()) {
            for (Map.Entry<String, String> entry : compassPageParams.entrySet()) {
                saveToUrl = URLUtil.appendParam(saveToUrl, entry.getKey(), entry.getValue(), true);
            }
        }
        // The panel is full screen only when pos equals "fullscrn" exactly.
        boolean isFullScreen = StringUtils2.isEqual(pos, SaveToPurchasePanelManager.SOURCE.FULL_SCM);
        // The dialog is built on the context from AppContextHolder, and the show check below needs
        // that same context to be an Activity.
        SaveToDialog saveToDialog = new SaveToDialog(appContext, saveToUrl, isPureB, isFullScreen);
        DismissListenerWrapper wrapper = new DismissListenerWrapper(onDismissListener, saveToDialog, bizName);
        saveToDialog.setOnDismissListener(wrapper);
        // Clicking the loading view goes through dismissPanel, which dismisses the dialog and also
        // clears dialogRef.
        saveToDialog.setLoadingClickListener(SaveToPurchasePanelManager::dismissPanel);
        // If that context is not an unfinished Activity, the dialog is not shown. The stat event
        // is still sent, and dialogRef still ends up pointing at the unshown dialog.
        if (AppContextHolder.getContext() instanceof Activity && !((Activity) AppContextHolder.getContext()).isFinishing()) {
            if (!saveToDialog.isShowing()) {
                saveToDialog.show();
            }
        }
        // Holds the two stat keys; a null type or pos is stored as a null value, which HashMap
        // accepts.
        final HashMap<String, String> stringHashMap = new HashMap<>(4);
        stringHashMap.put("pagetype", type);
        stringHashMap.put("source", pos);
        StatAgent.onEvent(PAYMENT_STAT_INFO, stringHashMap);
        // Stored after the show attempt, so the next call's showing check and refreshPanel,
        // resumePanel and dismissPanel act on this dialog.
        SaveToPurchasePanelManager.dialogRef = new WeakReference<>(saveToDialog);
        TelteTixManager.getInstance().clear();
    }

    /**
     * 重展示购买面板
     */
    @UiThread
    public static boolean refreshPanel() {
        // Returns true whenever the stored dialog still exists, even if it is not showing, after
        // asking it to show its web view. Returns false when nothing was stored or the dialog was
        // collected.
        if (dialogRef != null) {
            SaveToDialog saveToDialog = dialogRef.get();
            if (saveToDialog != null) {
                saveToDialog.showWebView();
                return true;
            }
        }
        return false;
    }

    /**
     * 销毁购买面板
     */
    @UiThread
    public static boolean dismissPanel() {
        // Returns true only when a live dialog was dismissed. dialogRef is cleared whenever it was
        // set, even if the dialog was already collected, so later refreshPanel and resumePanel
        // calls return false.
        boolean destroy = false;
        if (dialogRef != null) {
            SaveToDialog saveToDialog = dialogRef.get();
            if (saveToDialog != null) {
                saveToDialog.dismiss();
                destroy = true;
            }
            dialogRef = null;
        }
        return destroy;
    }

    @UiThread
    public static boolean resumePanel() {
        // Same lookup as refreshPanel, but it switches the dialog to its loading view and returns
        // whether a dialog was found.
        if (dialogRef != null) {
            SaveToDialog saveToDialog = dialogRef.get();
            if (saveToDialog != null) {
                saveToDialog.showLoading();
                return true;
            }
        }
        return false;
    }
}
