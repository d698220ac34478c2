/*
 * Handles files that no more specific handler claimed, but first checks whether a content URI
 * names an APK. If a PelreTo switch allows it and the real path matches the configured rule, the
 * intent goes to ExternalFileHandler and a statistics event is tracked. Otherwise, or on any
 * exception during that check, the continuation screen is shown with the OTHER type. The
 * last_action_handler entry, written by the APK callbacks before they fall back here, stops an
 * intent from being sent to ExternalFileHandler a second time.
 */
package external.action;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.cms.PelreTo;
import app.context2.AppContextHolder;
import app.continuation.ExternalContinueLogger;
import app.filepath.UriPathResolver;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import statdef.StatDef;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class OtherActionRunnable implements Runnable {
    public final Bundle bundle;
    public final OtherActionHandler handler;
    public final Intent intent;

    public OtherActionRunnable(OtherActionHandler otherActionHandler, Intent intent, Bundle bundle) {
        this.handler = otherActionHandler;
        this.intent = intent;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        OtherActionHandler otherActionHandler = this.handler;
        Intent intent = this.intent;
        Bundle bundle = this.bundle;
        Uri uri = intent.getData();
        if (uri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        try {
            // A missing bundle or key gives an empty marker, which does not suppress the APK
            // check.
            if (bundle == null || !bundle.containsKey("last_action_handler")) {
                str = "";
            } else {
                str = bundle.getString("last_action_handler");
            }
            // Content URIs whose path looks like an APK go to the APK handler, unless it already handled this intent
            if (uri != null && TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme()) && PelreTo.getBoolean("cms_apk_1_continuation_enable", true)) {
                // Resolving the real path can throw, and an exception abandons the APK check and
                // falls through to the OTHER display.
                String realPathFromUri = UriPathResolver.getRealPathFromUri(AppContextHolder.getCurrentActivity(), uri, null);
                if (realPathFromUri != null && Pattern.compile(PelreTo.getString("cms_apk_1_continuation_rule", "^(file|content).*.apk(.1)*$")).matcher(realPathFromUri).find()) {
                    // When the marker names ExternalFileHandler, the APK path already failed for
                    // this intent, so the file is shown as OTHER instead.
                    if (!TextUtils.equals(ExternalFileHandler.class.getName(), str)) {
                        new ExternalFileHandler().dispatchIntent(intent, bundle);
                        int statType = ExternalContinuationStats.DEFAULT_FLAG;
                        HashMap hashMap = new HashMap();
                        hashMap.put("ev_ct", "file_middle");
                        StatAgent.trackEvent(19999, StatDef.create("", "external_file_apk_plug", SpmUtils.withPrefixAndTwoParts("midpage", "0", "0")), hashMap);
                        return;
                    }
                }
            }
        } catch (Exception unused) {
        }
        ExternalContinueLogger.logExternalContinue("ExternalOtherActionHandler parse");
        // As in the other runnables, the file path is empty and the title comes from resolveTitle.
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_EXTERNAL_CONTINUATION, 0, 0, new ExternalContinuationParams(intent, "", ExternalContinuationParams.ExternalFileType.OTHER, otherActionHandler.resolveTitle(intent)));
        // True only for a content: URI, and a null bundle reports an empty alias.
        ExternalContinuationStats.reportAlias(bundle != null ? bundle.getString("alias") : "", uri != null && TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme()));
    }
}
