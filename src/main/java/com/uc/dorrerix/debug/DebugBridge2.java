/*
 * Turns on a debug reporting URL for the app when it is opened through a deep link, and keeps that
 * URL across restarts for a limited time. init stores the switch and the application, registers
 * activity lifecycle callbacks once, and loads any still-valid saved URL from the "dws"
 * preferences into storedUrl. handleIntent checks the link, asks the link's ackurl endpoint for
 * the URL, sets applogUrl for the current process and writes the URL, its lifetime and the save
 * time back to preferences. getApplogUrl and isActive first move storedUrl into applogUrl, so a
 * saved URL takes effect only when it is first queried.
 */
package com.uc.dorrerix.debug;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.match.MatcherHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 桥接调试核心类
 */
public class DebugBridge2
{
    /**
     * 供外部获取当前调试上报url
     * @return url
     */
    public static String getApplogUrl()
    {
        // Pulls a URL restored by init into applogUrl on first use, so a session saved earlier is
        // reported even before any new deep link arrives.
        promoteStoredUrl();
        return applogUrl;
    }

    /**
     * Runs the deep-link handshake for the activity being created. Each check below returns
     * quietly, leaving applogUrl and preferences untouched, unless the link uses a "dws." scheme
     * with method=bridge_debug and the debug switch is on. savedInstanceState is not read.
     */
    static void handleIntent(Activity hittingActivity, Bundle savedInstanceState)
    {
        if (hittingActivity == null)
        {
            return;
        }

        Intent intent = hittingActivity.getIntent();
        if (intent == null)
        {
            Log.e("DebugBridge", "intent = null");
            return;
        }

        Uri uri = intent.getData();
        String uriString = uri == null ? null : uri.toString();
        if (uri == null)
        {
            return;
        }

        String scheme = uri.getScheme();
        if (scheme == null || !scheme.startsWith("dws."))
        {
            Log.e("DebugBridge", "scheme error");
            return;
        }

        String method = uri.getQueryParameter("method");
        if (method == null || !method.equals("bridge_debug"))
        {
            Log.e("DebugBridge", "method error");
            return;
        }

        // A null debugSwitch means init was never called or was given a null checker, so links are
        // ignored.
        if (debugSwitch == null || !debugSwitch.isEnabled())
        {
            return;
        }

        // 请求调试开启与配置
        String retString = null;
        String getUrl = uri.getQueryParameter("ackurl");
        if (getUrl != null)
        {
            String deviceId = MatcherHelper.getDeviceId();
            if (getUrl.contains("?"))
            {
                getUrl += "&bduuid=" + deviceId;
            }
            else
            {
                getUrl += "?bduuid=" + deviceId;
            }

            HttpURLConnection getConn = null;
            BufferedReader reader = null;
            StringBuilder getResponse = null;
            try
            {
                URL url2 = new URL(getUrl);
                // The GET request runs synchronously on the calling thread.
                getConn = (HttpURLConnection)url2.openConnection();
                getConn.setRequestMethod("GET");
                getConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                getConn.setRequestProperty("charset", "utf-8");
                reader = new BufferedReader(new InputStreamReader(getConn.getInputStream()));
                String line;
                // getResponse is created only after the stream opens, so a connection failure
                // leaves it null, while a failure partway through reading keeps the lines already
                // read.
                getResponse = new StringBuilder();
                while ((line = reader.readLine()) != null)
                {
                    getResponse.append(line);
                }
            }
            catch (MalformedURLException e1)
            {
                Log.e("DebugBridge", "ackurl error", e1);
            }
            catch (ProtocolException e)
            {
                Log.e("DebugBridge", "ackurl request error", e);
            }
            catch (IOException e)
            {
                Log.e("DebugBridge", "ackurl request error", e);
            }
            finally
            {
                if (reader != null) {
                    try { reader.close(); } catch (IOException e) { }
                }
                if (getConn != null) {
                    getConn.disconnect();
                }
            }
            if (getResponse != null)
            {
                retString = getResponse.toString();
            }
        }

        // alive defaults to one hour, 3,600,000 ms, when the link has no alive parameter or its
        // value is not an integer.
        String applogUrl = null;
        String resultCode = null;
        boolean storeFlag = false;
        int alive = 60*60*1000;
        if (retString != null)
        {
            try
            {
                // 解析得到调试
                JSONObject jsonObject = new JSONObject(retString);
                // Expected response shape is {"result_code":"SUCC","data":{"applog_url":"..."}};
                // any other shape returns before any state changes.
                resultCode = jsonObject.optString("result_code", null);
                if (resultCode == null || !resultCode.equals("SUCC"))
                {
                    Log.e("DebugBridge", "resultCode = " + resultCode);
                    return;
                }
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                if (jsonObjectData == null)
                {
                    Log.e("DebugBridge", "jsonObjectData = " + jsonObjectData);
                    return;
                }
                applogUrl = jsonObjectData.optString("applog_url", null);
                if (applogUrl == null)
                {
                    Log.e("DebugBridge", "applogUrl = " + applogUrl);
                    return;
                }
            }
            catch (JSONException e)
            {
                Log.e("DebugBridge", "json parse error", e);
                return;
            }

            // 设置当前会话调试
            Context context = hittingActivity.getApplicationContext();

            // 看看是否要持久化
            try
            {
                String retFlag = uri.getQueryParameter("store");
                // Only the exact string "true" enables persistence; any other value keeps the URL
                // for this process only.
                storeFlag = retFlag != null && "true".equals(retFlag);
            }
            catch (Throwable e)
            {
            }

            // 看看到底能在系统外留存时间是多长
            try
            {
                String retAlive = uri.getQueryParameter("alive");
                if (retAlive != null)
                {
                    // alive is given in seconds, so alive=120 yields 120,000 ms.
                    alive = Integer.valueOf(retAlive) * 1000;
                }
            }
            catch (Throwable e)
            {
            }

            // An empty applog_url switches the session off rather than leaving the previous URL in
            // place.
            if (applogUrl.length() > 0) {
                DebugBridge2.applogUrl = applogUrl;
            } else {
                DebugBridge2.applogUrl = null;
            }

            SharedPreferences.Editor editor = context.getSharedPreferences("dws", 0).edit();
            // Without store=true the URL entry is written as null, which SharedPreferences treats
            // as removal, so a later init restores nothing. The lifetime and save time are written
            // either way and mark the start of the window that init checks.
            editor.putString("dd3d17c1fa090c1fe1cef21b279d9978", storeFlag ? DebugBridge2.applogUrl : null);
            editor.putLong("f8cb902a018ef9b259c1d3efc814f829", alive);
            editor.putLong("f21da53dde4fd215f3bbc2ff709ab8ab", System.currentTimeMillis());
            editor.apply();
        }
    }

    /**
     * One-shot handoff from storedUrl to applogUrl, double-checked on the volatile field so the
     * lock is taken only while a restored URL is pending. The switch is read at promotion time,
     * and storedUrl is cleared even when the switch is off, so turning it on later does not bring
     * the URL back. storedUrl is set only after init has stored debugSwitch, so debugSwitch is
     * non-null here.
     */
    private static void promoteStoredUrl()
    {
        if (storedUrl != null)
        {
            synchronized (DebugBridge2.class)
            {
                if (storedUrl != null)
                {
                    if (debugSwitch.isEnabled())
                    {
                        applogUrl = storedUrl;
                    }
                    storedUrl = null;
                }
            }
        }
    }

    /**
     * Requires init to have set application. The launcher activity is started only when exactly
     * one matches in the package. NEW_TASK is needed because the start comes from an application
     * context rather than from an activity.
     */
    static void launchMainActivity()
    {
        PackageManager packageManager = application.getPackageManager();
        Intent mainIntent = new Intent();
        mainIntent.setPackage(application.getPackageName());
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);
        if (list != null && list.size() == 1)
        {
            ActivityInfo activityInfo = list.get(0).activityInfo;
            mainIntent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(mainIntent);
        }
    }

    /**
     * Report URL for the current session; null means debugging is off for this process.
     */
    @Nullable
    static String applogUrl;
    private static Application application;
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * URL restored from preferences by init, waiting to be promoted on first query.
     */
    @Nullable
    private static volatile String storedUrl;
    private static DorreRixEnv.DebugOptions.EnabledChecker debugSwitch;

    /**
     * A null checker returns before anything is stored, leaving the bridge inactive and
     * application unset. The lifecycle callbacks are registered only on the first call that gets
     * past that check.
     */
    public static void init(Application application, DorreRixEnv.DebugOptions.EnabledChecker debugSwitch)
    {
        if (debugSwitch == null)
        {
            return;
        }

        DebugBridge2.debugSwitch = debugSwitch;

        DebugBridge2.application = application;
        if (lifecycleCallbacks == null)
        {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new DebugBridgeLifecycleCallbacks());
        }

        SharedPreferences sharedPrefs = application.getSharedPreferences("dws", 0);
        String applogUrl = sharedPrefs.getString("dd3d17c1fa090c1fe1cef21b279d9978", null);
        if (applogUrl != null && applogUrl.length() > 0)
        {
            // 再读取到底能留存到什么时候
            long alive = sharedPrefs.getLong("f8cb902a018ef9b259c1d3efc814f829", 60*60*1000l);
            // A URL is restored only if the save time is non-zero and in the past and fewer than
            // alive ms have passed since it. For example, with a save at T and alive of 3,600,000,
            // a start at T+1,000,000 restores the URL, but one at T+4,000,000 does not.
            long launchTime  = sharedPrefs.getLong("f21da53dde4fd215f3bbc2ff709ab8ab", 0);
            long now = System.currentTimeMillis();
            if (launchTime != 0 && now > launchTime && (now - launchTime) < alive)
            {
                storedUrl = applogUrl;
            }
        }
    }

    /**
     * Convenience form of init whose switch returns the given fixed value.
     */
    public static void initWithSwitch(Application application, final boolean enabled) {
        init(application, new DorreRixEnv.DebugOptions.EnabledChecker() {
            @Override
            public boolean isEnabled() {
                return enabled;
            }
        });
    }

    public static boolean isActive()
    {
        // Active means a report URL is set, including one restored by init once the switch allows
        // it to be promoted.
        promoteStoredUrl();
        return applogUrl != null;
    }
}
