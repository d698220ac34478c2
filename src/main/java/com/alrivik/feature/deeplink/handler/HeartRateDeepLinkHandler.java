/*
 * Opens heart-rate detection from a deep link, passing the entry extra and whether an existing
 * detection window should close, then reports a match.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.feature.heartrate.HeartRateDetectController;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import heartrate.EntryHolder;
import message.EventDispatcher;
import message.MessageIds;

public class HeartRateDeepLinkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        String single_window = params.getExtra("single_window");
        String entry = params.getExtra("entry");

        // Closing is the default. Only single_window exactly "0" turns it off; a missing or empty
        // value, or another value such as "1", keeps it on.
        boolean closeExisting = true;
        if (!TextUtils.isEmpty(single_window)) {
            closeExisting = !single_window.equals("0");
        }
        HeartRateDetectController.OpenRequest request = new HeartRateDetectController.OpenRequest();
        request.closeExisting = closeExisting;
        EntryHolder holder = new EntryHolder();
        holder.setEntry(entry);
        request.params = holder;
        EventDispatcher.getInstance().send(MessageIds.OPEN_HEART_RATE_DETECT, 0, 0, request);
        return true;
    }
}
