/*
 * Shows the external continuation screen for a shared text file and records whether it came in as
 * a content URI. The TEXT message, with a title from resolveTitle, is sent before the URI is
 * looked up again. That second lookup serves only the statistics flag reported with the bundle's
 * alias.
 */
package external.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.continuation.ExternalContinueLogger;
import message.EventDispatcher;
import message.MessageIds;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;

public final class TextActionRunnable implements Runnable {
    public final Bundle bundle;
    public final TextActionHandler handler;
    public final Intent intent;

    public TextActionRunnable(TextActionHandler textActionHandler, Intent intent, Bundle bundle) {
        this.handler = textActionHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextActionHandler textActionHandler = this.handler;
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        ExternalContinueLogger.logExternalContinue("ExternalTxtActionHandler parse");
        // The file path is passed empty, so the intent and title carry what the continuation
        // receives.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_EXTERNAL_CONTINUATION, 0, 0, new ExternalContinuationParams(intent, "", ExternalContinuationParams.ExternalFileType.TEXT, textActionHandler.resolveTitle(intent)));
        Uri uri = intent.getData();
        // For ACTION_SEND with no data URI, the stream extra is used, matching resolveTitle.
        if (uri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        boolean z = true;
        // True only when a URI exists and its scheme is content, so file: URIs and absent URIs
        // report false.
        if (uri == null || !TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme())) {
            z = false;
        }
        ExternalContinuationStats.reportAlias(bundle.getString("alias"), z);
    }
}
