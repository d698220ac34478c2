/*
 * Supplies button and toast texts and the post-install URL for the external-file page, preferring
 * CMS values over hard-coded defaults. Every getter first calls loadConfig, which on its first run
 * reads the first item of the cms_external_continuation_config data and registers this object as a
 * listener. Later CMS pushes replace that item through onMultiDataChanged. A getter returns its
 * default when no item is loaded or the matching field is empty.
 */
package com.alrivik.feature.externalcontinuation.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;

/**
 * 中转文案配置类
 */
public class ExternalContinuationConfig implements MultiDataConfigListener<ExternalContinuationCmsData> {

    private ExternalContinuationCmsData cmsData;
    /**
     * Set once loadConfig has run, whether or not CMS had data, so the listener is registered only
     * once.
     */
    private boolean loaded = false;

    private static class InstanceHolder {
        static ExternalContinuationConfig instance = new ExternalContinuationConfig();
    }

    ExternalContinuationConfig() {
    }

    public static ExternalContinuationConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized so concurrent first calls do not both fetch and register.
     */
    private synchronized void loadConfig() {
        if (!loaded) {
            CMSData<ExternalContinuationCmsData> data = CMSService.getInstance()
                    .getMultiDataConfig(
                            "cms_external_continuation_config",
                            ExternalContinuationCmsData.class);
            if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                // Only the first biz item is used; any further items are ignored.
                cmsData = data.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_external_continuation_config", false, this);
            loaded = true;
        }
    }

    public String getOpenButtonText(ExternalContinuationParams.ExternalFileType fileType) {
        loadConfig();
        // APK files use only the open_btn_apk field and never consult the per-type list.
        if (fileType == ExternalContinuationParams.ExternalFileType.APK) {
            if (cmsData != null && !TextUtils.isEmpty(cmsData.openBtnApk)) {
                return cmsData.openBtnApk;
            }
            return "安装";
        }
        String result;
        switch (fileType) {
            case AUDIO:
                result = "播放";
                break;
            default:
                result = "打开";
                break;
        }
        // Every entry is scanned, and the last one whose file_type equals the type desc wins; if
        // none matches, the default stays. Example: AUDIO with entries audio→A and audio→B returns
        // B, while with only a text entry it returns the default 播放.
        if (cmsData != null && cmsData.openBtnTextList != null && !cmsData.openBtnTextList.isEmpty()) {
            for (ExternalContinuationCmsData.OpenBtnTextData textData: cmsData.openBtnTextList) {
                if (TextUtils.equals(fileType.getDesc(), textData.fileType)) {
                    result = textData.text;
                }
            }
        }
        return result;
    }

    public String getToastButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toastBtnAfterInstall)) {
            return cmsData.toastBtnAfterInstall;
        }
        return "打开";
    }

    public String getToastAfterInstall() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toastAfterInstall)) {
            return cmsData.toastAfterInstall;
        }
        return "已完成安装";
    }

    public String getUploadLoginButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.uploadBtnLogin)) {
            return cmsData.uploadBtnLogin;
        }
        return "转存网盘";
    }

    public String getUploadUnLoginButtonText() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.uploadBtnUnLogin)) {
            return cmsData.uploadBtnUnLogin;
        }
        return "免费备份";
    }

    public String getUrlAfterInstall() {
        loadConfig();
        if (cmsData != null && !TextUtils.isEmpty(cmsData.urlAfterInstall)) {
            return cmsData.urlAfterInstall;
        }
        return "https://vt.browser.example/blm/hot-board-599/tab?app=novel&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AIMMERSIVE%401&entry=file_midpage";
    }


    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ExternalContinuationCmsData> cmsMultiData, boolean b) {
        // An empty or missing push keeps the previously loaded item instead of clearing it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
