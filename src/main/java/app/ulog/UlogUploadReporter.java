/*
 * Extends UlogReporter so that each upload callback, after the superclass handles it, also posts a
 * ULOG_UPLOAD_STATUS message through EventDispatcher. Each message carries a Bundle with a
 * readable wk_msg. Its wk_status is "0" for the push-received and ready steps, and "1" for
 * file-not-found, failure, condition mismatch and success. UlogManager installs it when a reporter
 * is available and the remote switch allows it.
 */
package app.ulog;

import android.os.Bundle;

import com.efs.sdk.base.EfsReporter;

import java.io.File;
import java.util.Map;

import app.upload.log.UlogReporter;

import message.EventDispatcher;

import message.MessageIds;

/**
 * A {@link UlogReporter} that also dispatches the state of each upload step
 * (wk_msg / wk_status) through {@link EventDispatcher}.
 */
public class UlogUploadReporter extends UlogReporter {
    public UlogUploadReporter(EfsReporter reporter, boolean onlyUploadInDebug) {
        super(reporter, onlyUploadInDebug);

    }

    @Override
    public void onPushReceived(String bizCode, String action, String payload) {
        // super runs first in every override, so the base reporter's handling happens before the
        // message is sent.
        super.onPushReceived(bizCode, action, payload);

        final String msg = "触发上传，触发途径: " + action;

        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "0");
            // Both integer arguments are 0; the Bundle carries all the detail.
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }


    }

    @Override
    public void onReady(String filePath, String level, Map<String, String> extraInfo) {
        super.onReady(filePath, level, extraInfo);

        // extraInfo must be non-null. When the wk_ulogFilename entry is present, it labels the
        // message in place of filePath; for example, "a.log" gives "开始上传日志: a.log".
        String tag = extraInfo.containsKey("wk_ulogFilename") ? extraInfo.get("wk_ulogFilename") : filePath;
        final String msg = "开始上传日志: " + tag;
        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "0");
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }

    }

    @Override
    public void onFileNotFound(String filePath, String level, Map<String, String> extraInfo) {
        super.onFileNotFound(filePath, level, extraInfo);
        // Without a wk_msg entry, the reason part of the text is empty.
        final String msg = "找不到日志, 原因:  "+( extraInfo.containsKey("wk_msg")?extraInfo.get("wk_msg"):"");

        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "1");
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }

    }

    @Override
    public void onUploadFailed(File log, String urlFromConfig, String filename, int status, Map<String, String> extraInfo) {
        super.onUploadFailed(log, urlFromConfig, filename, status, extraInfo);

        // The label falls back to urlFromConfig when wk_ulogFilename is absent, and status is the
        // numeric response code; for example, 500 gives "上传失败，响应码是 500 : name".
        final String msg = "上传失败，响应码是 " + status + " : " + ( extraInfo.containsKey("wk_ulogFilename")?extraInfo.get("wk_ulogFilename"):urlFromConfig );

        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "1");
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }


    }

    @Override
    public void onConditionMismatch(String bizCode, String action, String payload, String errMsg) {
        super.onConditionMismatch(bizCode, action, payload, errMsg);

        // errMsg is appended as given, so a null errMsg shows as "null".
        final String msg = "无需上传,原因 " + errMsg;
        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "1");
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }
    }

    @Override
    public void onSuccess(File log, String urlFromConfig, String fileName, Map<String, String> extraInfo) {
        super.onSuccess(log, urlFromConfig, fileName, extraInfo);

        final String msg = "上传成功: " + (extraInfo.containsKey("wk_ulogFilename")? extraInfo.get("wk_ulogFilename"):urlFromConfig);

        {
            Bundle bundle = new Bundle();
            bundle.putString("wk_msg", msg);
            bundle.putString("wk_status", "1");
            EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD_STATUS,0,0, bundle);
        }


    }

}
