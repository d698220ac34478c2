/*
 * Turns a deep link's URL-decoded extra JSON into the query string of a fixed base URI and starts
 * the mini app from it through VelreRiaHelper. Any failure, from decoding to launch, is logged and
 * reported as a custom crash log tagged "tinyapperr" that carries the decoded JSON, and the link
 * is still reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import android.net.Uri;
import android.util.Log;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.velreria.VelreRiaHelper;
import window.switchlog.CrashLogBuilder;

import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * DeepLink到小应用
 */
public class VelreRiaDeepLinkHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // Declared outside the try so the catch can log it; it stays null if decoding itself
        // fails.
        String extraJson = null;
        try {
            extraJson = URLDecoder.decode(adRequestParams.getExtraJson(), "UTF-8");
            JSONObject jsonObject = new JSONObject(extraJson);
            Uri.Builder builder = Uri.parse("https://portal.example").buildUpon();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                builder.appendQueryParameter(key, value);
            }
            builder.toString();
            VelreRiaHelper.startAppCompat(builder.build());
        } catch (Throwable throwable) {
            Log.e("[velreria-deeplink]", "open tiny app error, param is " + extraJson, throwable);
            // The crash log is uploaded asynchronously with the stack trace and the decoded JSON
            // as extra information, so failed launches can be traced back to their parameters.
            CrashLogBuilder crashLogBuilder = new CrashLogBuilder("tinyapperr");
            crashLogBuilder.setUploadEnabled(true);
            crashLogBuilder.setStackTrace(Log.getStackTraceString(throwable));
            crashLogBuilder.setExtraInfo(extraJson);
            CrashSDKWrapper.generateCustomLogAsync(crashLogBuilder.build());
        }
        return true;
    }
}
