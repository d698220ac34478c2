/*
 * Opens the system dialer prefilled with the "number" field of the URL-decoded extra JSON; it does
 * not place the call. Every failure is swallowed and matches always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.context2.AppContextHolder;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 拉起电话
 */
public class DialPhoneDeepHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        String number = null;
        try {
            // Decoding first lets the JSON arrive percent-encoded. A null extra makes decode
            // throw, the exception is caught, and number stays null.
            String phoneInfo = URLDecoder.decode(adRequestParams.getExtraJson(), "UTF-8");
            JSONObject jsonObject = new JSONObject(phoneInfo);
            // optString returns "" for a missing key, which the isEmpty check below then skips.
            number = jsonObject.optString("number");
        } catch (Exception e) {
        }
        try {
            if (!TextUtils.isEmpty(number)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
