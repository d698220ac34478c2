/*
 * Receives the result of an asynchronous URI parse that ExternalFileHandler starts for content
 * URIs, or for intents with no URI, and decides whether the file is an installable package. A
 * readable package is sent as an APK continuation message. Anything else goes to
 * OtherActionRunnable on another thread, and the bundle is marked so that runnable does not route
 * the intent back to ExternalFileHandler.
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

public final class ApkParseCallback implements ExternalUriParser.ResultCallback {
    public final Bundle bundle;
    public final ExternalFileHandler handler;
    public final Intent intent;

    public ApkParseCallback(ExternalFileHandler externalFileHandler, Intent intent, Bundle bundle) {
        this.handler = externalFileHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    /**
     * The string is the parsed local path. It is used both as the params' file path and as the
     * input to ApkHelper, and the title stays empty for APKs.
     */
    @Override // com.alrivik.feature.clouddrive.upload.ExternalUriParser.ResultCallback
    public final void onResult(String str) {
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        ExternalContinuationParams externalContinuationParams = new ExternalContinuationParams(intent, str, ExternalContinuationParams.ExternalFileType.APK, "");
        // An empty path skips package reading, so apk info stays unset and the fallback below
        // runs.
        if (!TextUtils.isEmpty(str)) {
            ExternalContinueLogger.logExternalContinue("parse success");
            externalContinuationParams.setApkInfo(ApkHelper.getApkInfo(AppContextHolder.getCurrentActivity(), str));
            ExternalContinueLogger.logExternalContinue("parse app info" + (externalContinuationParams.getApkInfo() != null));
        }
        // Package info is the only test: a non-empty path for which ApkHelper returns no info also
        // falls back.
        if (externalContinuationParams.getApkInfo() != null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_EXTERNAL_CONTINUATION, 0, 0, externalContinuationParams);
            return;
        }
        // Not a readable APK: fall back to the generic handler, marking that the APK handler already ran
        if (bundle != null) {
            bundle.putString("last_action_handler", ExternalFileHandler.class.getName());
        }
        // Runs through ThreadManager, with a fresh OtherActionHandler for each fallback.
        ThreadManager.execute(new OtherActionRunnable(new OtherActionHandler(), intent, bundle));
    }
}
