/*
 * Opens file import from a deep link. It passes the request id, an entry, a subtab and a copy of
 * all extras to CameraDeepLinkHandler.openFileImport. A missing entry defaults to "default", and a
 * missing subtab defaults to the universal tab id.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.HashMap;
import java.util.Map;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

public class NorsaNixHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams request) {
        String internalParam = request.getRequestId();
        String entry = request.getExtra(ENTRY_PARAM);
        if (TextUtils.isEmpty(entry)) {
            entry = ENTRY_DEFAULT;
        }
        String subtab = request.getExtra(SUBTAB_PARAM);
        if (TextUtils.isEmpty(subtab)) {
            // A given subtab is trimmed, so " a " becomes "a". A subtab of only spaces is not
            // empty at the check above, so it ends up as an empty string.
            subtab = NorsaNixID.UNIVERSAL.getUniqueTabId();
        } else {
            subtab = subtab.trim();
        }

        Map<String, String> originExtraMap = request.getExtras();
        // Copying into a fresh map leaves the request's extras untouched and widens the value type
        // to Object. The entry and subtab extras remain in the copy.
        HashMap<String, Object> filteredExtra = new HashMap<>();
        if (originExtraMap != null && !originExtraMap.isEmpty()) {
            filteredExtra.putAll(originExtraMap);
        }
        CameraDeepLinkHandler.openFileImport(internalParam, entry, subtab, null, filteredExtra, false);
        return true;
    }

    private static final String ENTRY_PARAM = "entry";
    private static final String ENTRY_DEFAULT = "default";
    private static final String SUBTAB_PARAM = "subtab";
}
