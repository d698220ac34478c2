/*
 * Continues ExternalFileHandler's non-content branch after the storage permission request answers.
 * The value is cast to Boolean, and only a true answer starts an asynchronous parse of the intent.
 * ApkParseResultCallback then chooses between APK and generic handling.
 */
package external.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;

public final class PermissionGrantCallback implements ValueCallback {
    public final Bundle bundle;
    public final ExternalFileHandler handler;
    public final Intent intent;

    public PermissionGrantCallback(ExternalFileHandler externalFileHandler, Intent intent, Bundle bundle) {
        this.handler = externalFileHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        ExternalFileHandler externalFileHandler = this.handler;
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        // A refused permission ends the flow here, so neither the APK nor the generic continuation
        // is shown.
        if (((Boolean) obj).booleanValue()) {
            new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent).parseAsync(new ApkParseResultCallback(externalFileHandler, intent, bundle));
        }
    }
}
