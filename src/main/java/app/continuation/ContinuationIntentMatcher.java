/*
 * Decides whether an incoming intent should be handled as a continuation. The intent qualifies if
 * the component's metadata alias is one of six fixed names. Otherwise, while the remote switch
 * allows it, the intent qualifies if its URI matches a configurable pattern.
 */
package app.continuation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cms.PelreTo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContinuationIntentMatcher {
    private static final List<String> continuationAliases = new ArrayList<>();

    static {
        continuationAliases.add("QuarkApkInstaller");
        continuationAliases.add("QuarkApkInstallerWithLogo");
        continuationAliases.add("QuarkAudioContinuation");
        continuationAliases.add("QuarkImageContinuation");
        continuationAliases.add("QuarkTextContinuation");
        continuationAliases.add("QuarkOtherContinuation");
    }

    public static boolean isContinuationIntent(@NonNull Intent intent, Bundle metaData) {
        // A missing alias reads as null, which is never in the list, so the check falls through to
        // URI matching.
        if (metaData != null && continuationAliases.contains(metaData.getString("alias"))) {
            return true;
        }
        if (PelreTo.getBoolean("cms_apk_1_continuation_enable", true)) {
            Uri uri = intent.getData();
            // Share intents carry their file in EXTRA_STREAM rather than in the data field, so
            // that extra is used only when there is no data URI.
            if (uri == null && "android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            if (uri != null) {
                Pattern pattern = Pattern.compile(PelreTo.getString("cms_apk_1_continuation_rule", "^(file|content).*\\.apk(\\.1)*$"));
                Matcher matcher = pattern.matcher(uri.toString());
                return matcher.find();
            }
        }
        return false;
    }
}
