/*
 * Turns bubble data that arrives from outside into the deep-link bubble held by
 * CameraEntranceDataStore. matches reads ad-request extras and handleUcLink reads link query
 * parameters; both take show_text, deeplink and data_id and hand them to saveDeepLinkBubble. That
 * method builds the item and stores it, which notifies the store's listener. Exceptions in either
 * path are logged and swallowed.
 */
package com.alrivik.brivanix.operation;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLink;

import app.context2.Logger2;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import java.util.Map;
import java.util.Objects;

public class DeepLinkBubbleHandler implements CachedAdMatcher {

    /**
     * Click and show counts are set to 1, and source "deeplink" means the predictor finds no CMS
     * origin for it. Example: upload false with id "42" gives "dl_42", and a null id gives
     * "dl_null".
     */
    public static void saveDeepLinkBubble(boolean upload, String bubble, String dataId, String deepLink) {
        CmsCameraEntranceData data = new CmsCameraEntranceData();
        data.setClickTimes(1);
        data.setShowTimes(1);
        data.setBubble(bubble);
        data.setDataId((upload ? "ul_" : "dl_") + dataId);
        data.setDeepLink(deepLink);
        data.setSource("deeplink");
        CameraEntranceDataStore.SingletonHolder.getInstance().updateCurrentData(data);
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            adRequestParams.getRequestId();
            Map<String, String> extra = adRequestParams.getExtras();
            if (extra == null) {
                return false;
            }
            String bubble = extra.get("show_text");
            String deepLink = extra.get("deeplink");
            String originDataId = extra.get("data_id");
            // Empty bubble text rejects the request and nothing is stored; deeplink and data_id
            // may still be null when saved.
            if (TextUtils.isEmpty(bubble)) {
                return false;
            }
            saveDeepLinkBubble(false, bubble, originDataId, deepLink);
            return true;
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return false;
    }

    public void handleUcLink(UCLink ucLink) {
        try {
            Objects.toString(ucLink.getOriginUri());
            Uri uri = ucLink.getOriginUri();
            String bubble = null;
            String deepLink = null;
            String originDataId = null;
            if (uri != null && !TextUtils.isEmpty("show_text")) {
                try {
                    bubble = uri.getQueryParameter("show_text");
                } catch (Exception e) {
                    // ignore
                }
            }
            if (uri != null && !TextUtils.isEmpty("deeplink")) {
                try {
                    deepLink = uri.getQueryParameter("deeplink");
                } catch (Exception e) {
                    // ignore
                }
            }
            if (uri != null && !TextUtils.isEmpty("data_id")) {
                try {
                    originDataId = uri.getQueryParameter("data_id");
                } catch (Exception e) {
                    // ignore
                }
            }
            // Saved with the "ul_" prefix whichever parameters were found; any that were missing
            // or failed to parse stay null.
            saveDeepLinkBubble(true, bubble, originDataId, deepLink);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
