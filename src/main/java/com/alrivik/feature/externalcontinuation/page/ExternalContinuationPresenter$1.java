/*
 * Continues the open flow of the external-file page once its ValueCallback fires. It reports a
 * login status, resolves the launching Intent to a local file path, checks the network, and
 * uploads that single file to a cloud folder. When the upload succeeds, a TEXT file opens at the
 * reader URL from CloudDriveUrls and an AUDIO file opens in an audio player page, both through
 * MSG_OPEN_WEB_WINDOW; any other type is reported as an open failure. Each step reports an open
 * status whose cost_time is measured from openStart, and the upload listener removes itself once
 * the upload ends.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.clouddrive.upload.Uploader;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.clouddrive.backup.UploadRecordListener;
import codec.UrlCodec;
import app.continuation.ExternalContinueLogger;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import fileutil.FileSuffixUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

class ExternalContinuationPresenter$1 implements ValueCallback<Boolean> {
    final ExternalContinuationPresenter presenter;
    /**
     * Treated as a System.currentTimeMillis timestamp; every status report subtracts it from the
     * current time.
     */
    final long openStart;

    ExternalContinuationPresenter$1(ExternalContinuationPresenter externalContinuationPresenter, long j) {
        this.presenter = externalContinuationPresenter;
        this.openStart = j;
    }

    /**
     * Receives the local path produced by ExternalUriParser and drives the check, upload and open
     * steps.
     */
    class UriParsedCallback implements ExternalUriParser.ResultCallback {
        UriParsedCallback() {
        }

        @Override
        public void onResult(String url) {
            // An empty path ends the flow with a no_file report, and nothing is uploaded.
            if (TextUtils.isEmpty(url)) {
                ToastManager.getInstance().showToast("文件不存在", 0);
                ExternalContinuationStats.reportOpenStatus("no_file", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                return;
            }
            ExternalContinueLogger.logExternalContinue("openFile url=" + url);
            ArrayList<File> files = new ArrayList<>();
            files.add(new File(url));
            int networkType = Network.networkType;
            // The network check comes after path parsing, so a missing file is reported as no_file
            // even when offline.
            if (!NetworkUtil.isConnected()) {
                ToastManager.getInstance().showToast("打开失败，请检查您的网络", 0);
                ExternalContinueLogger.logExternalContinue("openFile network error");
                ExternalContinuationStats.reportOpenStatus("no_network", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                return;
            }
            ToastManager.getInstance().showToast("正在打开...", 0);
            // The parse status marks the moment uploading starts, timed from openStart like every
            // later status.
            ExternalContinuationStats.reportOpenStatus("parse", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
            // The listener is registered through uploadFiles and removes itself from Uploader on
            // cancel, success, upload error and retry error, so it does not stay attached after
            // this upload.
            UploadRecordListener recordListener = new UploadRecordListener() {
                @Override
                public void onProgress(FileUploadRecord record, long totalSize, long uploadSize) {
                }

                @Override
                public void onCancel(FileUploadRecord record) {
                    ExternalContinueLogger.logExternalContinue("upload cancel");
                    ToastManager.getInstance().showToast("取消打开...", 0);
                    Uploader.getInstance().removeListener(this);
                    ExternalContinuationStats.reportOpenStatus("cancel", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                }

                @Override
                public void onSuccess(FileUploadRecord record) {
                    // upload_success is reported before the null check, so a null record still
                    // counts as uploaded but opens nothing and reports no further status.
                    ExternalContinuationStats.reportOpenStatus("upload_success", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                    Uploader.getInstance().removeListener(this);
                    if (record != null) {
                        String readerUrl;
                        String str2;
                        ExternalContinueLogger.logExternalContinue("upload success" + record.getFid());
                        // The log line uses getFid, while the URLs use the fid meta item of the
                        // record.
                        String fid = record.getMetaInfoItem("fid");
                        String file_source;
                        if (ExternalContinuationPresenter.paramsOf(presenter).getFileType() == ExternalContinuationParams.ExternalFileType.TEXT) {
                            // 300 ms later (thread 2) the page window is removed from under the reader opened below.
                            ThreadManager.postDelayed(2, new ViewCloseTask(presenter), 300L);
                            // The reader URL gets four parameters in order: ext from the file name
                            // suffix, fid, file_source=UPLOAD and
                            // entry=external_file_continuation.
                            readerUrl = CloudDriveUrls.getNovelReaderUrl();
                            str2 = "ext";
                            String suffix = FileSuffixUtil.getSuffix(ExternalContinuationPresenter.paramsOf(presenter).getFileName());
                            readerUrl = URLUtil.addParam(readerUrl, str2, suffix, true);
                            readerUrl = URLUtil.addParam(readerUrl, "fid", fid, true);
                            file_source = "file_source";
                            str2 = "UPLOAD";
                            readerUrl = URLUtil.addParam(readerUrl, file_source, str2, true);
                            file_source = "entry";
                            str2 = "external_file_continuation";
                            readerUrl = URLUtil.addParam(readerUrl, file_source, str2, true);
                            WebWindowParams params = new WebWindowParams();
                            params.channel = readerUrl;
                            // The URL is handed over as the channel of WebWindowParams; whichever
                            // handler receives MSG_OPEN_WEB_WINDOW opens the window.
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                            ExternalContinueLogger.logExternalContinue("open text after upload success");
                            ExternalContinuationStats.reportOpenStatus("open_success", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                        } else if (ExternalContinuationPresenter.paramsOf(presenter).getFileType() == ExternalContinuationParams.ExternalFileType.AUDIO) {
                            // Audio uses ViewCloseRetryTask rather than ViewCloseTask, with the
                            // same 300 ms delay on thread 2.
                            ThreadManager.postDelayed(2, new ViewCloseRetryTask(presenter), 300L);
                            // The file name goes into the JSON as a quoted, escaped string; fid is
                            // passed both as the single list item and as the initial play item,
                            // with index 0.
                            file_source = "https://www.cloud-home.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/audio_player&qk_params=" + UrlCodec.encode(String.format("{\"params\": {\"list\":[{\"title\": %s,\"fid\":\"%s\"}],\"init_play_index\":0,\"init_play_fid\":\"%s\",\"bizData\":{\"call_entry\":\"%s\"}},\"window_mode\": {\"anim_mode\": \"bottom\"},\"flutter_view_mode\": {\"immerse\": true},\"trans_from_bottom\": true}", JSONObject.quote(ExternalContinuationPresenter.paramsOf(presenter).getFileName()), fid, fid, "external_file_continuation"));
                            WebWindowParams params = new WebWindowParams();
                            params.channel = file_source;
                            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                            ExternalContinueLogger.logExternalContinue("open file after upload success");
                            ExternalContinuationStats.reportOpenStatus("open_success", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
                        } else {
                            // Types other than TEXT and AUDIO (APK and OTHER) are still uploaded
                            // first, then end here with reason type_error.
                            ExternalContinueLogger.logExternalContinue("open file after upload fail");
                            ToastManager.getInstance().showToast("打开失败", 0);
                            ExternalContinuationStats.reportOpenStatus("open_failure", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "type_error");
                        }
                    }
                }

                @Override
                public void onStatusChanged(int status) {
                }

                @Override
                public void onStart(FileUploadRecord arg0) {
                }

                @Override
                public void onUploadError(FileUploadRecord record, int errorType, String errorDesc) {
                    ExternalContinueLogger.logExternalContinue("upload fail" + errorType);
                    ToastManager.getInstance().showToast("打开失败", 0);
                    Uploader.getInstance().removeListener(this);
                    // The error type becomes the reason, so failures can be grouped by uploader
                    // error code.
                    ExternalContinuationStats.reportOpenStatus("failure", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, String.valueOf(errorType));
                }

                @Override
                public void onRetryError(FileUploadRecord record, int errorType, String errorDesc) {
                    ExternalContinueLogger.logExternalContinue("upload fail" + errorType);
                    // A retry error only logs and detaches the listener; no toast or status report
                    // follows.
                    Uploader.getInstance().removeListener(this);
                }

            };
            // Uploads the single-element list into the 三方打开预览 folder using the external-file
            // upload mode key; results arrive only through recordListener.
            Uploader.getInstance().uploadFiles(files, "/三方打开预览", recordListener, CloudDriveUploadModeConst.UPLOAD_MODE_EXTERNAL_FILE.getKey());
        }
    }

    @Override
    public void onReceiveValue(Boolean result) {
        // The Boolean result is not read; the flow reports login and continues whatever its value.
        ExternalContinuationStats.reportOpenStatus("login", ExternalContinuationPresenter.paramsOf(presenter), System.currentTimeMillis() - openStart, "");
        // The app context is cast to Activity, so this must run while the holder holds an
        // Activity.
        new ExternalUriParser((Activity) AppContextHolder.getContext(), ExternalContinuationPresenter.paramsOf(presenter).getIntent()).parseAsync(new UriParsedCallback());
    }
}
