/*
 * Turns a mini-program share response into a share launch. It checks for a share id, builds the
 * page path and title, and prepares a thumbnail under a size limit. It then launches the share
 * from the top activity. The export callback gets the thumbnail paths when the launch starts, or
 * an error when the response or launch fails. Every error message is prefixed with a description
 * of the export data.
 */
package com.alrivik.feature.study.edit.export;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.CamExportLog;
import com.alrivik.feature.study.shareexport.model.MiniProgramShareResponseData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ImageRecord;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.util.List;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.image3.ImageCompressor;
import settings.SettingsManager;
import sharelauncher.ShareLauncher;
import app.share5.ShareExtra;
import app.share5.ShareParams;
import app.share2.ShareHelper;

class MiniProgramShareCallback implements ResultCallback {
    /**
     * Supplies fileNameBase for the title and the input data type that picks the page path.
     */
    final PaperLocalExportManager.ShareSocialExporter exportHelper;
    /**
     * Raw list of thumbnail path strings; only the first is compressed and used as the share
     * image.
     */
    final List thumbPaths;
    /**
     * Passed on to ShareBadcaseStatTask when the thumbnail stays over the size limit.
     */
    final JSONArray thumbData;
    final ExportCallback callback;
    final ShareExportData exportRequest;

    MiniProgramShareCallback(PaperLocalExportManager.ShareSocialExporter exporter, List list, JSONArray jSONArray, ExportCallback exportCallback, ShareExportData exportData) {
        this.exportHelper = exporter;
        this.thumbPaths = list;
        this.thumbData = jSONArray;
        this.callback = exportCallback;
        this.exportRequest = exportData;
    }

    @Override
    public void onError(int errCode, String error) {
        // With no callback, errors are dropped silently.
        if (this.callback != null) {
            this.callback.onError(errCode, PaperLocalExportManager.describeExportData(this.exportRequest) + error);
        }

    }

    @Override
    public void onSuccess(Object respData) {
        MiniProgramShareResponseData response = (MiniProgramShareResponseData)respData;
        // A null response, null data or empty share id all fall through to error 108.
        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getShareId())) {
            ShareParams.Builder shareParamsBuilder = new ShareParams.Builder();
            String shareSubject = ResourceUtil.getString(R.string.sk_export_share_mini_tip_prefix);
            // The title is the localized prefix followed by the file base name, not a URL despite
            // the variable name.
            String shareUrl = shareSubject + this.exportHelper.fileNameBase;
            String uri;
            // IMAGE data uses the image page prefix. Every other data type uses the word page
            // prefix. Both prefixes come from CMS config with built-in defaults.
            if (this.exportHelper.exportInput.dataType == IExportManager.ExportDataType.IMAGE) {
                uri = CMSService.getInstance().getParamConfig("cms_share_miniprogram_image_pathprefix", "pages/image-scan-share/index");
                // The title is encoded before it is appended, so characters such as '&' in the file
                // name stay inside the title value.
                uri = uri + "?shareId=" + response.getData().getShareId() + "&title=" + Uri.encode(shareUrl);
            } else {
                uri = CMSService.getInstance().getParamConfig("cms_share_miniprogram_word_pathprefix", "pages/extract-word/index");
                uri = uri + "?shareId=" + response.getData().getShareId() + "&title=" + Uri.encode(shareUrl);
            }

            ShareExtra.ExtraBuilder builder = new ShareExtra.ExtraBuilder();
            // The setting value, 0 when unset, is passed as the extra's max length.
            builder.setMaxLength(SettingsManager.getInstance().getInt("camera_share_miniprogam_type", 0));
            builder.setHint("YOUR_MINI_PROGRAM_ID");
            builder.setName("https://share.example/");
            builder.setValueText(uri);
            ShareExtra shareExtra = builder.build();
            String realImgUrl;
            if (this.thumbPaths != null && !this.thumbPaths.isEmpty()) {
                // Only the first thumbnail is compressed, with 122880 as the target size. The
                // original path is kept unless the compressor returns a record.
                ImageRecord imageRecord = ImageCompressor.compressFile((String)this.thumbPaths.get(0), 122880L, 0.7F, 0.7F, 0, 2000, false);
                realImgUrl = (String)this.thumbPaths.get(0);
                if (imageRecord != null) {
                    realImgUrl = imageRecord.path;
                }

                CamExportLog.logDebug("share miniprogram", "miniprogram thum size : " + FileUtils3.getFileSize(realImgUrl));
                // A thumbnail still larger than 122880 is reported through a task posted on
                // ThreadManager; the share goes ahead anyway.
                if (FileUtils3.getFileSize(realImgUrl) > 122880L) {
                    ThreadManager.post(new ShareBadcaseStatTask(this.thumbData));
                }
            } else {
                // Without thumbnails, the default share icon becomes the image.
                realImgUrl = ShareHelper.getDefaultIconImage();
            }

            shareParamsBuilder.setSourceType(ShareSourceType.MINI_PROGRAM);
            shareParamsBuilder.setExtraInfo(shareExtra);
            shareParamsBuilder.setTitle(shareUrl);
            // The image path travels in the description field of the share params.
            shareParamsBuilder.setDescription(realImgUrl);
            SharePlatform platform = SharePlatform.MINI_PROGRAM;
            shareParamsBuilder.setPlatform(platform);
            // The top activity is cast to Activity; the launch needs a live activity in front.
            Activity topActivity = (Activity) AppContextHolder.getTopActivity();
            // The returned flag only says whether the share launched; the user may still cancel
            // afterwards.
            boolean launch = ShareLauncher.launchShare(topActivity, shareParamsBuilder.build(), platform, ShareHelper.buildWechatContent());
            if (this.callback != null) {
                if (launch) {
                    // This runs only when the share launched. With no thumbnails, thumbPaths may
                    // be null here, and an empty array is reported.
                    String[] paths = this.thumbPaths != null ? (String[])this.thumbPaths.toArray(new String[0]) : new String[0];
                    ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                    params.isSuccess = true;
                    this.callback.onFilesReady(paths, params);
                } else {
                    // Error 109 is built here directly, so the export description follows the text
                    // instead of prefixing it as in onError.
                    this.callback.onError(109, "share failed wechat sdk fail " + PaperLocalExportManager.describeExportData(this.exportRequest));
                }
            }
        } else {
            // Routed through this class's onError, so the message gets the export-data prefix.
            this.onError(108, "no data");
        }

    }
}
