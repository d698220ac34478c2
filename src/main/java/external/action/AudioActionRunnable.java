/*
 * Shows the external continuation screen for a shared audio file and records whether it arrived as
 * a content URI. The message is sent first, with the AUDIO type and a title from resolveTitle. The
 * URI is then looked up again only to compute the statistics flag reported with the bundle's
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

public final class AudioActionRunnable implements Runnable {
    public final Bundle bundle;
    public final AudioActionHandler handler;
    public final Intent intent;

    public AudioActionRunnable(AudioActionHandler audioActionHandler, Intent intent, Bundle bundle) {
        this.handler = audioActionHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioActionHandler audioActionHandler = this.handler;
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        ExternalContinueLogger.logExternalContinue("ExternalAudioActionHandler parse");
        // The file path is passed empty, so only the intent and the resolved title identify the
        // file in this message.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_EXTERNAL_CONTINUATION, 0, 0, new ExternalContinuationParams(intent, "", ExternalContinuationParams.ExternalFileType.AUDIO, audioActionHandler.resolveTitle(intent)));
        Uri uri = intent.getData();
        // Same lookup as resolveTitle: the data URI, or for ACTION_SEND the EXTRA_STREAM extra.
        if (uri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        boolean z = true;
        // The flag is true only for a non-null content: URI, so file: URIs and a missing URI both
        // report false.
        if (uri == null || !TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme())) {
            z = false;
        }
        ExternalContinuationStats.reportAlias(bundle.getString("alias"), z);
    }
}
