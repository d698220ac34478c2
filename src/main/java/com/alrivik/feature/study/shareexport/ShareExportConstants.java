/*
 * Holds the remote switches and values used by share and export, read from the CMS parameter
 * service through static getters. Most getters fetch their parameter once with a built-in default,
 * cache the text in a static field and compare it with "1". The integer getters use -1 as a
 * not-yet-read marker and fall back to a fixed number when parsing fails. isShareLinkEnabled and
 * getOssPageSizeThreshold ask the service on every call. getExportFormatTagItem finds per-scene
 * format badges in the structured data behind formatTagConfig. Nothing in this class resets the
 * caches, so a value once read stays for the life of the process.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import app.cms6.CmsQueryBuilder;
import app.export2.ExportTypeParser;

import java.util.List;

public class ShareExportConstants {
    public static final int unsetValue = 0;

    /** Open source of the scan homepage opened from the share/export panel (PanelToHome). */
    public static final int HOME_OPEN_SOURCE = 1;

    /** How long (ms) the share panel's toasts stay before they close by themselves. */
    public static final int TOAST_AUTO_CANCEL_DURATION = 3000;

    /**
     * In the string caches, null or empty means not read yet, so a parameter that comes back empty
     * is fetched again on every call.
     */
    private static String wordOcrV2Enabled;
    private static String useOldExportWordApi;
    private static String okHttpDownloadEnabled;
    private static String assetRenameRegex;
    private static String assetValidSymbols;
    private static String imgUrlToWordEnabled;
    private static String wordFormShowName;
    private static String assetUsertagEnabled;
    private static String pcGuideUrl;
    private static String retakeEnabled;
    private static String excelEnabled;
    private static String pcExportEnabled;
    private static String exportStyleEnabled;
    /**
     * The integer caches start at -1, so a configured value of -1 would also be fetched again on
     * each call.
     */
    private static int pdfWaterDays = -1;
    private static String removeWindowGroup;
    private static String shareSendAsset;
    private static String zenvaDexDefaultSelect;
    private static int ocrCachePageSize = -1;        //-1标识没有初始化过
    private static String zenvaDexEnabled;
    private static String wordOcrFromFilter;
    private static int imgUrlToWordPageCount = -1;
    private static String picSaveDir;
    private static String wordOcrMultipageEnabled;
    private static String scanWordTabOcrUseImgUrl;
    /**
     * Query for the structured data stored under cms_camera_export_formattags, mapped to
     * ExportFormatTagConfig. Only getExportFormatTagItem reads it here.
     */
    protected static final CmsQueryBuilder<ExportFormatTagConfig> formatTagConfig
            = new CmsQueryBuilder<>("cms_camera_export_formattags", ExportFormatTagConfig.class);

    public enum OcrVersion {
        V1,
        V2_VER3,
        V2_VER4
    }

    //是否启用word新的ocr api
    public static boolean isWordOcrV2Enabled() {
        if (TextUtils.isEmpty(wordOcrV2Enabled)) {
            wordOcrV2Enabled = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_v2_enable", "0");
        }
        return "1".equals(wordOcrV2Enabled);
    }

    //是否启用旧的套件word接口
    public static boolean isOldExportWordApi() {
        if (TextUtils.isEmpty(useOldExportWordApi)) {
            useOldExportWordApi = CMSService.getInstance().getParamConfig("camera_use_old_export_word_api", "0");
        }
        return "1".equals(useOldExportWordApi);
    }

    //是否启用OKHttp下载
    public static boolean isOkHttpDownloadEnabled() {
        if (TextUtils.isEmpty(okHttpDownloadEnabled)) {
            okHttpDownloadEnabled = CMSService.getInstance().getParamConfig("camera_export_use_okhttp_download", "1");
        }
        return "1".equals(okHttpDownloadEnabled);
    }

    //是否启用分享链接功能。
    public static boolean isShareLinkEnabled() {
        // Not cached, unlike most getters here: each call asks the service, so a changed value
        // takes effect at once.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("camera_export_share_link_enable", "1"));
    }

    //是否启用导出样式
    public static boolean isExportStyleEnabled() {
        if (TextUtils.isEmpty(exportStyleEnabled)) {
            exportStyleEnabled = CMSService.getInstance().getParamConfig("cms_camera_export_style", "1");
        }
        return "1".equals(exportStyleEnabled);
    }

    //是否启用导出到电脑功能
    public static boolean isPcExportEnabled() {
        if (TextUtils.isEmpty(pcExportEnabled)) {
            pcExportEnabled = CMSService.getInstance().getParamConfig("camera_export_pc", "1");
        }
        return "1".equals(pcExportEnabled);
    }

    //分享导出时需要移除的窗口分组
    public static String getShareRemoveWindowGroup() {
        if (TextUtils.isEmpty(removeWindowGroup)) {
            removeWindowGroup = CMSService.getInstance().getParamConfig("cms_camera_shareexport_remove_window_group", "camera");
        }
        return removeWindowGroup;
    }

    //是否启用云空间文件的用户标签
    public static boolean isAssetUsertagEnabled() {
        if (TextUtils.isEmpty(assetUsertagEnabled)) {
            assetUsertagEnabled = CMSService.getInstance().getParamConfig("cms_camera_asset_usertag_enable", "1");
        }
        return "1".equals(assetUsertagEnabled);
    }

    //云空间文件重命名规则
    public static String getAssetRenameRegex() {
        if (TextUtils.isEmpty(assetRenameRegex)) {
            // Inside the outer brackets the inner ones are not nested classes in Java regex but a
            // union, so this matches Chinese characters, letters, digits and the listed symbols.
            // The letter ranges cover only the ASCII letters 'a'-'z' and 'A'-'Z'.
            assetRenameRegex = CMSService.getInstance().getParamConfig("cms_camera_assetname_rename_regex", "^[[\\u4e00-\\u9fa5][a-zA-Z][0-9][()\\-+=.（）《》_ ！？～—@¥&…]]+$");
        }
        return assetRenameRegex;
    }

    /**
     * Symbols accepted in cloud file names. The default lists the same symbols as the default
     * rename regex, so changing one default without the other lets the two disagree.
     */
    public static String getAssetValidSymbols() {
        if (TextUtils.isEmpty(assetValidSymbols)) {
            assetValidSymbols = CMSService.getInstance().getParamConfig("cms_camera_assetname_valid_symbol", "()-+=.（）《》_ ！？～—@¥&…");
        }
        return assetValidSymbols;
    }

    //导出到电脑的引导页地址
    public static String getPcGuideUrl() {
        // The configured text is returned as is; any #entry# placeholder in it is not replaced
        // here.
        if (TextUtils.isEmpty(pcGuideUrl)) {
            pcGuideUrl = CMSService.getInstance().getParamConfig("camera_export_pc_guide_url", "https://b.scanner-app.example/apps/CqkJfqdiT/routes/Hlt_6RV4h?entry=#entry#&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_EXIT_ANI%401%7COPT%3AW_ENTER_ANI%401");
        }
        return pcGuideUrl;
    }

    //保存图片到相册的路径
    public static String getPicSaveDir() {
        if (TextUtils.isEmpty(picSaveDir)) {
            picSaveDir = CMSService.getInstance().getParamConfig("camera_export_pic_save_dir", "/DocScan");
        }
        return picSaveDir;
    }

    //是否启用excel
    public static boolean isExcelEnabled() {
        if (TextUtils.isEmpty(excelEnabled)) {
            excelEnabled = CMSService.getInstance().getParamConfig("camera_export_excel", "1");
        }
        return "1".equals(excelEnabled);
    }

    //是否启用图片文字识别成word功能
    public static boolean isImgUrlToWordEnabled() {
        if (TextUtils.isEmpty(imgUrlToWordEnabled)) {
            // The default is itself taken from the local setting flag and turned into "1" or "0",
            // so the local flag decides whenever the service falls back to its default.
            imgUrlToWordEnabled = CMSService.getInstance().getParamConfig("camera_imgurl_to_word_enable", SettingFlags.getBoolean("camera_imgurl_to_word_enable", false) ? "1" : "0");
        }
        return "1".equals(imgUrlToWordEnabled);
    }

    //图片文字识别成word需要大于等于多少页的文件
    public static boolean isImgUrlToWordForPageCount(int count) {
        // The threshold defaults to 999 and also becomes 999 when the configured text is not a
        // whole number. With the feature on and a threshold of 999, a 1000-page file returns true
        // and a 5-page file returns false. With the feature off, the result is false for any
        // count.
        if (imgUrlToWordPageCount == -1) {
            try {
                imgUrlToWordPageCount = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_imgurl_to_word_enable_pagecount", "999"));
            } catch (Exception e) {
                imgUrlToWordPageCount = 999;
            }
        }
        return isImgUrlToWordEnabled() && count >= imgUrlToWordPageCount;
    }

    //拍照是否支持重拍
    public static boolean isRetakeEnabled() {
        if (TextUtils.isEmpty(retakeEnabled)) {
            retakeEnabled = CMSService.getInstance().getParamConfig("camera_export_retake_enable", "1");
        }
        return "1".equals(retakeEnabled);
    }

    //是否启用分享时发送到云空间
    public static boolean isShareSendAsset() {
        if (TextUtils.isEmpty(shareSendAsset)) {
            shareSendAsset = CMSService.getInstance().getParamConfig("cms_camera_share_send_asset", "1");
        }
        return "1".equals(shareSendAsset);
    }

    //云存储是否默认选中
    public static boolean isZenvaDexDefaultSelected() {
        if (TextUtils.isEmpty(zenvaDexDefaultSelect)) {
            zenvaDexDefaultSelect = CMSService.getInstance().getParamConfig("camera_export_zenvadex_def_select", "1");
        }
        return "1".equals(zenvaDexDefaultSelect);
    }

    //是否启用云存储功能
    public static boolean isZenvaDexEnabled() {
        if (TextUtils.isEmpty(zenvaDexEnabled)) {
            zenvaDexEnabled = CMSService.getInstance().getParamConfig("camera_export_zenvadex_enable", "1");
        }
        return "1".equals(zenvaDexEnabled);
    }

    //配置格式为 "类型:页数;类型:页数"，未匹配时返回30
    public static int getOssPageSizeThreshold(IExportManager.ExportResultType type) {
        // Parses text such as "SHARE_LINK:50;SHARE_MORE:20". Entries are split on ';', and each
        // must split on ':' into exactly two parts with a non-empty name. The first entry whose
        // name matches type.name(), ignoring case, wins: for SHARE_MORE that gives 20, and a type
        // missing from the list gives 30. A non-numeric page count throws inside the try and also
        // ends at 30.
        try {
            String threshold = CMSService.getInstance().getParamConfig("cms_oss_export_pagesize_threshold", "");
            if (TextUtils.isEmpty(threshold)) {
                return 30;
            }
            String[] array = threshold.split(";");
            if (array == null || array.length < 0) {
                return 30;
            }
            for (int i = 0; i < array.length; i++) {
                String[] elems = array[i].split(":");
                if (elems != null && elems.length == 2 && !TextUtils.isEmpty(elems[0])) {
                    if (elems[0].equalsIgnoreCase(type.name())) {
                        return Integer.valueOf(elems[1]);
                    }
                }
            }
        } catch (Exception e) {
        }
        return 30;
    }


    //获取ocr缓存的page_size
    public static int getOcrCachePageSize() {
        // A parse failure falls back to 0, the same as the default, not to a larger sentinel as
        // the page-count threshold does.
        if (ocrCachePageSize == -1) {
            try {
                ocrCachePageSize = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_camera_ocr_cache_pagesize", "0"));
            } catch (Exception e) {
                ocrCachePageSize = 0;
            }
        }
        return ocrCachePageSize;
    }


    //获取带有pdf水印的天数
    public static int getPdfWaterDays() {
        // The number of days defaults to 0 and falls back to 0 when the text is not a number.
        if (pdfWaterDays == -1) {
            try {
                pdfWaterDays = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_camera_guide_pdfwater_days", "0"));
            } catch (Exception e) {
                pdfWaterDays = 0;
            }
        }
        return pdfWaterDays;
    }


    //获取word格式的展示名称
    public static String getWordFormShowName() {
        if (TextUtils.isEmpty(wordFormShowName)) {
            // The default comes from the local string resource, so the built-in Word format label
            // is used whenever the service returns its default.
            String ac = ResourceUtil.getString(R.string.camera_export_word_form);
            wordFormShowName = CMSService.getInstance().getParamConfig("cms_camera_export_wordform_showname", ac);
        }
        return wordFormShowName;
    }

    //word是否优先从filter参数生成的图片去ocr
    public static boolean isWordOcrFromFilter() {
        if (TextUtils.isEmpty(wordOcrFromFilter)) {
            wordOcrFromFilter = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_from_filter", "1");
        }
        return "1".equals(wordOcrFromFilter);
    }

    //是否处理多页图片文字识别成word
    public static boolean isWordOcrMultipageEnabled() {
        if (TextUtils.isEmpty(wordOcrMultipageEnabled)) {
            wordOcrMultipageEnabled = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_multipage_enable", "1");
        }
        return "1".equals(wordOcrMultipageEnabled);
    }

    //扫描word页签的ocr是否使用imgUrl
    public static boolean isScanWordTabOcrUseImgUrl() {
        if (TextUtils.isEmpty(scanWordTabOcrUseImgUrl)) {
            scanWordTabOcrUseImgUrl = CMSService.getInstance().getParamConfig("cms_camera_scan_wordtab_ocr_use_imgurl", "1");
        }
        return "1".equals(scanWordTabOcrUseImgUrl);
    }

    /**
     * Returns the badge config for one scene and export type, or null. Only the first entry of the
     * biz data list is consulted. Within it, the first group whose bizName equals bizName supplies
     * the items (two nulls count as equal), and the first item whose format parses to resultType
     * is returned. Missing data, an empty list, no matching group or no matching format all give
     * null.
     */
    public static ExportFormatTagConfig.ExportFormatTagConfigItem getExportFormatTagItem(String bizName, IExportManager.ExportResultType resultType) {
        List<ExportFormatTagConfig.ExportFormatTagConfigItem> configCmsItems = null;
        CMSData<ExportFormatTagConfig> data = formatTagConfig.getData();
        if (data != null) {
            List<ExportFormatTagConfig> configList = data.getBizDataList();
            if (configList != null && !configList.isEmpty()) {
                if (configList != null && configList.get(0) != null) {
                    List<ExportFormatTagConfig.ExportFormatTagConfigs> configs = configList.get(0).getList();
                    if (configs != null && !configs.isEmpty()) {
                        for (ExportFormatTagConfig.ExportFormatTagConfigs configs1 : configs) {
                            if (configs1 != null && TextUtils.equals(configs1.bizName, bizName)) {
                                configCmsItems = configs1.configs;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (configCmsItems != null && !configCmsItems.isEmpty()) {
            for (ExportFormatTagConfig.ExportFormatTagConfigItem item : configCmsItems) {
                if (item != null && ExportTypeParser.parseExportType(item.format) == resultType) {
                    return item;
                }
            }
        }
        return null;
    }
}
