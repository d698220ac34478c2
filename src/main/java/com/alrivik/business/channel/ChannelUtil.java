/*
 * Holds the outcome of the channel SDK's disagree request and lets other code wait for it.
 * initDisagreeBridge registers a callback, fills the Bridge with fixed package, host and referrer
 * info, and then sends the request. The callback stores the result code and DisagreeResult in
 * static fields, works out whether the privacy prompt was still pending, and flushes the tasks
 * queued by runOrQueue. Readers such as getInitConfigValue, getSessionToken and isSpecialChannel
 * return null or false until the callback has stored a result. The privacy-agreed flag is cached
 * in memory after its first read and saved to shared preferences when set.
 */
package com.alrivik.business.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.cytetor.acs.Jni;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.DisagreeResult;
import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.main.IntentHandler;
import com.ucweb.common.util.SystemUtil;

import appenv.AppEnvironment;
import app.packageinfo.PackageInfoHelper;
import app.prefs2.SharedPrefs;
import app.privacy.PrivacyDisclaimer;
import app.privacy.StatTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

// Utilities for channel component activation
public class ChannelUtil {
    /**
     * Set by the callback to true when the privacy disclaimer had not yet been agreed at that
     * moment. It gates both the pending tasks and the privacy-agreed mark.
     */
    private static volatile boolean inTime;
    private static volatile DisagreeResult disagreeResult;
    /**
     * Non-null once the callback has fired. runOrQueue checks this, not the result object, to
     * decide whether to run or queue a task.
     */
    private static volatile Integer disagreeCode;
    /**
     * Lazily loaded cache; null means preferences have not been read yet.
     */
    private static Boolean privacyAgreed;

    private static boolean initialized;

    /**
     * A copy-on-write list lets runOrQueue add tasks from other threads while runPendingTasks
     * iterates over it.
     */
    private static final CopyOnWriteArrayList<Runnable> pendingTasks = new CopyOnWriteArrayList<>();

    static boolean isStillInTime() {
        return inTime;
    }

    static void setDisagreeResult(DisagreeResult result) {
        disagreeResult = result;
    }

    static void setDisagreeCode(Integer code) {
        disagreeCode = code;
    }

    static void setInTime(boolean willedGrant) {
        inTime = willedGrant;
    }

    /**
     * Marks the privacy as agreed in time and persists the flag
     */
    static void markPrivacyAgreed() {
        // The in-memory flag is set first, so isPrivacyAgreed reports true even when no context or
        // editor is available to save it. commit writes synchronously.
        privacyAgreed = Boolean.TRUE;
        Context context = AppEnvironment.getApplication();
        if (context != null) {
            SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context, "");
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("", true);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Queued tasks run only when inTime is true. The list is cleared either way, so tasks queued
     * when the prompt was already agreed are discarded without running.
     */
    static void runPendingTasks() {
        if (inTime) {
            for (Runnable runnable : pendingTasks) {
                runnable.run();
            }
        }
        pendingTasks.clear();
    }

    /**
     * Parses initConfig on every call. Returns null when there is no result, when the config is
     * empty or malformed, or when the key is missing, since getString throws in that case and the
     * exception is swallowed.
     */
    public static String getInitConfigValue(String key) {
        if (disagreeResult != null && !TextUtils.isEmpty(disagreeResult.initConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(disagreeResult.initConfig);
                return jsonObject.getString(key);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    static String getSessionToken() {
        if (disagreeResult != null) {
            return disagreeResult.sessionToken;
        }
        return null;
    }

    /**
     * Returns true once the channel SDK has matched this install to a channel
     */
    public static boolean isSpecialChannel() {
        return disagreeResult != null && !TextUtils.isEmpty(disagreeResult.ch);
    }

    /** True for the lite build flavor (this tree builds the "standard" one). */
    public static boolean isLiteVersion() {
        return "lite".equals(SoftInfo.FLAVOR);
    }

    public static boolean hasSpdTs() {
        return disagreeResult != null && !TextUtils.isEmpty(disagreeResult.spdTs);
    }

    /**
     * Returns true if is privacy agreed actively in time
     */
    public static boolean isPrivacyAgreed() {
        // The first call reads the saved flag, defaulting to false, and caches it; after that,
        // preferences are not read again.
        if(privacyAgreed != null){
            return privacyAgreed;
        }

        privacyAgreed = SharedPrefs.getBooleanIn(AppEnvironment.getApplication(), "",
                                                 "", false);
        return privacyAgreed;
    }

    public static void runOrQueue(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Before the callback fires, tasks are queued; afterwards they run immediately on the
        // calling thread.
        if (disagreeCode != null) {
            runnable.run();
        } else {
            pendingTasks.add(runnable);
        }
    }

    /**
     * Initializes the channel SDK disagree handler and sends the disagree request once
     */
    static void initDisagreeBridge() {
        // After the first call, repeated calls return here without registering the handler or
        // sending the request again.
        if (initialized) {
            return;
        }
        initialized = true;
        Bridge.getInstance().setDisagreeHandler(new Bridge.DisagreeHandler() {
            @Override
            public void onDisagreeResult(int resultCode, DisagreeResult disagreeResult) {
                setDisagreeCode(resultCode);
                setDisagreeResult(disagreeResult);
                // inTime records whether the disclaimer was still unagreed when the result
                // arrived, and it is set before the tasks below are run.
                setInTime(!PrivacyDisclaimer.isAgreed(AppEnvironment.getApplication()));

                // success indicator
                boolean activeSuccess = TextUtils.equals("1",getInitConfigValue("")) && hasSpdTs();

                if (isStillInTime() && activeSuccess) {
                    markPrivacyAgreed();
                }
                // Pending tasks are flushed after the code, the result and inTime are stored, so
                // queued work sees the final values.
                runPendingTasks();

                // report stat event
                HashMap<String, String> params = new HashMap<>();
                params.put("result_code", String.valueOf(resultCode));
                params.put("still_in_time", isStillInTime() ? "1" : "0");
                if (disagreeResult != null) {
                    params.put("cost_time", String.valueOf(disagreeResult.costTime));
                    params.put("match_deep_link", String.valueOf(disagreeResult.deeplink));
                    params.put("match_ch", String.valueOf(disagreeResult.ch));
                    params.put("match_type", String.valueOf(disagreeResult.matchType));
                }
                params.put("", activeSuccess ? "1" : "0");
                params.put("", (activeSuccess && isStillInTime()) ? "1" : "0");
                StatTracker.trackEvent(AppEnvironment.getCurrentActivity(),
                        "19999", "privacy_bw",
                        System.currentTimeMillis(), params);
            }
        });

        // Initialize all fixed properties for active match
        Bridge.getInstance().updatePackageInfo("sver", "release");
        Bridge.getInstance().updatePackageInfo("bseq", "");
        Bridge.getInstance().updatePackageInfo("lang", LanguageUtil.getLanguageTag());
        Bridge.getInstance().updatePackageInfo("pver", "3.1");

        String[] hosts;
        try {
            // Both host values come from the native library. Any Throwable while loading or
            // calling it leaves hosts null, and the host fields are not sent.
            System.loadLibrary("help");
            hosts = new String[2];
            hosts[0] = Jni.g(true);
            hosts[1] = Jni.g(false);
        } catch (Throwable t) {
            hosts = null;
        }
        if (hosts != null && hosts.length == 2) {
            Bridge.getInstance().updatePackageInfo("hostIp", hosts[0]);
            Bridge.getInstance().updatePackageInfo("", hosts[1]);
        }

        Bridge.getInstance().updatePackageInfo("", SoftInfo.getBid());
        Bridge.getInstance().updatePackageInfo("btype", SoftInfo.getBType());
        Bridge.getInstance().updatePackageInfo("bmode", SoftInfo.getBMode());
        Bridge.getInstance().updatePackageInfo("", SoftInfo.getCh());

        // Fill caller and install info
        CommonReferrerInfo commonReferrerInfo = new CommonReferrerInfo();
        commonReferrerInfo.setInstallPackage(SystemUtil.getInstallPackage());
        // Install and update times are divided by 1000, turning milliseconds into whole seconds;
        // for example, 5999 becomes "5". The value 0 is passed as the fallback argument.
        commonReferrerInfo.setFirstInstallTime(String.valueOf(PackageInfoHelper.getFirstInstallTime(0L) / 1000L));
        commonReferrerInfo.setLastUpdateTime(String.valueOf(PackageInfoHelper.getLastUpdateTime(0L) / 1000L));
        commonReferrerInfo.setCallerPackage(IntentHandler.getCallerPackage());
        // The caller URL and src_ch come from the data URI of the current activity's intent.
        // Neither is set when there is no activity, intent or data.
        Uri data = (AppEnvironment.getCurrentActivity() instanceof Activity) && ((Activity) AppEnvironment.getCurrentActivity()).getIntent() != null
                ? ((Activity) AppEnvironment.getCurrentActivity()).getIntent().getData()
                : null;
        if (data != null) {
            commonReferrerInfo.setCallerUrl(data.toString());
            commonReferrerInfo.setCallerSrcCh(data.getQueryParameter("src_ch"));
        }
        Bridge.getInstance().updateCommonReferrerInfo(commonReferrerInfo);

        // The request is sent last, once the handler and all package and referrer info are in
        // place.
        Bridge.getInstance().sendDisagreeRequest();
    }
}
