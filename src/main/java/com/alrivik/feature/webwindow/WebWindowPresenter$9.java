/*
 * Finishes an image save. On success, it posts a task to ThreadManager that records the saved file
 * with QuarkDownloader as a completed download. It also broadcasts the file path through
 * ScreenMetrics. A success or failure toast is shown in both cases, and failure skips the record
 * and the broadcast.
 */
package com.alrivik.feature.webwindow;

import android.os.Bundle;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import fileext.FileExtensionUtil;
import java.io.File;
import java.util.HashMap;

class WebWindowPresenter$9 implements ValueCallback<Bundle> {
    final /* synthetic */ WebWindowPresenter this$0;
    final /* synthetic */ String val$imgUrl;
    final /* synthetic */ String val$path;

    WebWindowPresenter$9(WebWindowPresenter webWindowPresenter, String imgUrl, String path) {
        this.this$0 = webWindowPresenter;
        this.val$imgUrl = imgUrl;
        this.val$path = path;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Bundle bundle) {
        // A Bundle without "succeed" reads as false and takes the failure path.
        boolean succeed = bundle.getBoolean("succeed");
        if (succeed) {
            final String savedFileName = bundle.getString("saved_file_name");
            ThreadManager.post(0, new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Business tags attached to the task as parameters.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("biz_type", "web_page");
                    map.put("biz_stype", "save_pic");
                    DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
                    builder.setBaseUrl(WebWindowPresenter$9.this.val$imgUrl);
                    builder.setFileName(savedFileName);
                    StringBuilder sb = new StringBuilder();
                    sb.append(WebWindowPresenter$9.this.val$path);
                    String separator = File.separator;
                    sb.append(separator);
                    sb.append(savedFileName);
                    builder.setFilePath(sb.toString());
                    // setMd5Key receives the MIME type looked up for ".jpg".
                    builder.setMd5Key(FileExtensionUtil.getMimeType(".jpg"));
                    builder.setParams(map);
                    DownloadTask2 task = builder.build();
                    // The size is read from disk when the task runs; File.length returns 0 if the
                    // file is missing.
                    long length = new File(WebWindowPresenter$9.this.val$path + separator + savedFileName).length();
                    QuarkDownloader.getInstance().addCompletedTask(task, length);
                }
            });
            // Runs right away on the calling thread, so it does not wait for the posted task.
            ScreenMetrics.INSTANCE.sendBroadcast(AppContextHolder.getContext(), this.val$path + File.separator + savedFileName);
        }
        ToastManager.getInstance().showToast(AppContextHolder.getContext().getString(succeed ? R.string.pic_save_sucess : R.string.pic_save_fail), 0);
    }
}
