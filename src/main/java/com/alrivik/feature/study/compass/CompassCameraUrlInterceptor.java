/*
 * Matches ad requests whose extras carry a camera page URL. When one is found, it opens the
 * compass camera window with that URL and the layout extras and reports a match; otherwise it
 * reports none.
 */
package com.alrivik.feature.study.compass;

import com.uc.compass.app.LoadUrlParams;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CompassCameraUrlInterceptor implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            Map<String, String> map = adRequestParams.getExtras();
            if (map == null) {
                return false;
            }
            // Any Map that is not a HashMap makes this cast throw, and the catch then returns
            // false.
            HashMap<String, String> extras = (HashMap<String, String>) map;
            String url = extras.get("url");

            if (StringUtils2.isBlank(url)) {
                return false;
            }
            // Extras are copied as strings, and keys that are absent go through as null; only
            // these five layout keys are forwarded.
            LoadUrlParams loadUrlParams = new LoadUrlParams(URLDecoder.decode(url));
            loadUrlParams.putExtraParam("left",
                    extras.get("left"));
            loadUrlParams.putExtraParam("right",
                    extras.get("right"));
            loadUrlParams.putExtraParam("top",
                    extras.get("top"));
            loadUrlParams.putExtraParam("bottom",
                    extras.get("bottom"));
            loadUrlParams.putExtraParam("front",
                    extras.get("front"));

            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_COMPASS_CAMERA_WINDOW,0, 0, loadUrlParams);
            // True means the request was consumed by opening the window; any failure along the way
            // returns false instead.
            return true;
        } catch (Throwable th) {
            return false;
        }
    }
}
