/*
 * Checks whether a link starts with one of five known share-link prefixes. If it does, it
 * dispatches MSG_OPEN_CLOUD_DRIVE_SHARE with a share URL built from the link and returns true.
 * Empty links and all other links return false without any message.
 */
package com.alrivik.feature.clouddrive.share;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class ShareLinkOpener {
    public static boolean open(String link) {
        if (TextUtils.isEmpty(link)) return false;
        if (link.startsWith("https://pan.cloud-drive.example/s/") ||
                link.startsWith("https://pan-pre.cloud-drive.example/s/") ||
                link.startsWith("http://cloud-drive-web-serverside.internal.example/s/") ||
                link.startsWith("https://pan.cloud-drive.example/p/") ||
                link.startsWith("https://pan-pre.cloud-drive.example/p/")
        ) {
            Uri uri = Uri.parse(link);
            // The share id is the last path segment. For example, a link ending in "/s/abc?pwd=1"
            // gives shareId "abc".
            String shareId = uri.getLastPathSegment();
            JSONObject openParams = new JSONObject();
            // Replaced only when the query has a pwd key.
            String pwd = "";
            try {
                openParams.put("entry", "directtonative");
                openParams.put("platform", "browser");
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    // Every query parameter except pwd is copied into openParams, so a query key
                    // named entry or platform overwrites the fixed value. pwd is passed to
                    // buildShareUrl separately.
                    for (String key : keys) {
                        if ("pwd".equals(key)) {
                            pwd = uri.getQueryParameter(key);
                            continue;
                        }
                        openParams.put(key, uri.getQueryParameter(key));
                    }
                }
            } catch (JSONException ignore) {
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE_SHARE, 0, 0, CloudDriveUrls.buildShareUrl(shareId, pwd, openParams));
            return true;
        }
        return false;
    }
}
