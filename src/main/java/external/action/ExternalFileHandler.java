/*
 * Entry point for files that may be APKs. Content URIs, and intents with no URI at all, are parsed
 * at once through ExternalUriParser with ApkParseCallback. Other URIs first request storage
 * permission, and PermissionGrantCallback starts the same parse with ApkParseResultCallback once
 * permission is granted.
 */
package external.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.alrivik.feature.externalcontinuation.ExternalContinuationStats;
import com.alrivik.services.permission.PermissionsUtil;

public class ExternalFileHandler extends BaseActionHandler {
    public void dispatchIntent(Intent intent, Bundle bundle) {
        Uri uri = intent.getData();
        if (uri == null && Intent.ACTION_SEND.equalsIgnoreCase(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        // A null URI also takes the content branch, so it is parsed and reported as content.
        if (uri == null || TextUtils.equals(ContentResolver.SCHEME_CONTENT, uri.getScheme())) {
            ExternalUriParser externalUriParser = new ExternalUriParser((Activity) AppContextHolder.getCurrentActivity(), intent);
            externalUriParser.parseAsync(new ApkParseCallback(this, intent, bundle));
            // The alias is reported as soon as parsing starts, before any result arrives, and a
            // null bundle reports an empty alias.
            ExternalContinuationStats.reportAlias(bundle != null ? bundle.getString("alias") : "", true);
            return;
        }
        // Non-content URIs point at files on storage, so storage permission is needed first
        PermissionsUtil.requestStoragePermissionDeprecated(new PermissionGrantCallback(this, intent, bundle), true, null, "Permission_ExternalFile");
        // Reported right after the permission request is issued, whatever the answer turns out to
        // be.
        ExternalContinuationStats.reportAlias(bundle != null ? bundle.getString("alias") : "", false);
    }
}
