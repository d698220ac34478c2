/*
 * Handles the parse result for the non-content branch of ExternalFileHandler, which
 * PermissionGrantCallback starts once storage permission is granted. A path with readable package
 * info becomes an APK continuation message. Otherwise the bundle is marked with
 * ExternalFileHandler's class name and OtherActionRunnable runs on another thread, where the
 * marker stops the intent from being sent back for APK handling.
 */
package external.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.continuation.ExternalContinueLogger;
import message.EventDispatcher;
import message.MessageIds;
import com.alrivik.base.system.ApkHelper;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.ucweb.common.util.thread.ThreadManager;

public final class ApkParseResultCallback implements ExternalUriParser.ResultCallback {
    public final Bundle bundle;
    public final ExternalFileHandler handler;
    public final Intent intent;

    public ApkParseResultCallback(ExternalFileHandler externalFileHandler, Intent intent, Bundle bundle) {
        this.handler = externalFileHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    /**
     * The parsed path serves as the continuation's file path and as the source for ApkHelper, and
     * the APK title is left empty.
     */
    @Override // com.alrivik.feature.clouddrive.upload.ExternalUriParser.ResultCallback
    public final void onResult(String str) {
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        ExternalContinuationParams externalContinuationParams = new ExternalContinuationParams(intent, str, ExternalContinuationParams.ExternalFileType.APK, "");
        // An empty parse result leaves apk info null, which sends control to the fallback.
        if (!TextUtils.isEmpty(str)) {
            ExternalContinueLogger.logExternalContinue("parse success");
            externalContinuationParams.setApkInfo(ApkHelper.getApkInfo(AppContextHolder.getCurrentActivity(), str));
            ExternalContinueLogger.logExternalContinue("parse app info" + (externalContinuationParams.getApkInfo() != null));
        }
        // A non-empty path whose package info ApkHelper cannot supply falls back as well.
        if (externalContinuationParams.getApkInfo() != null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_EXTERNAL_CONTINUATION, 0, 0, externalContinuationParams);
            return;
        }
        // Not a readable APK: fall back to the generic handler, marking that the APK handler already ran
        if (bundle != null) {
            bundle.putString("last_action_handler", ExternalFileHandler.class.getName());
        }
        // A new OtherActionHandler is created per fallback and run through ThreadManager.
        ThreadManager.execute(new OtherActionRunnable(new OtherActionHandler(), intent, bundle));
    }
}
