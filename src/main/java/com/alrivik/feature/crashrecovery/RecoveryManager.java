package com.alrivik.feature.crashrecovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import crashrecovery.RecoveryInfo;
import crashrecovery.RecoveryInfoProvider;

/**
 * Keeps the open pages on disk so that a launch after a crash can reopen them (CrashRecoveryManager
 * decides whether a launch is such a recovery launch). Page changes ask for a save through
 * scheduleSave; repeated requests before the save runs collapse into one, which reads the newest
 * state from the provider. saveNow writes a pending save at once (the app goes to the background).
 */
public final class RecoveryManager {

    private static final String SP_NAME = "crash_recovery";
    private static final String KEY_RECOVERY_INFO = "recovery_info";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveNow();
        }
    };
    private RecoveryInfoProvider pendingProvider;

    private RecoveryManager() {
    }

    private static final class Holder {
        private static final RecoveryManager INSTANCE = new RecoveryManager();
    }

    public static RecoveryManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Saves the provider's pages after delayMs on the main thread, replacing a save not yet run. */
    public void scheduleSave(long delayMs, RecoveryInfoProvider provider) {
        if (provider == null) {
            return;
        }
        pendingProvider = provider;
        handler.removeCallbacks(saveTask);
        handler.postDelayed(saveTask, Math.max(0, delayMs));
    }

    /** Writes a pending save at once; does nothing when no save is pending. */
    public void saveNow() {
        handler.removeCallbacks(saveTask);
        RecoveryInfoProvider provider = pendingProvider;
        pendingProvider = null;
        if (provider == null) {
            return;
        }
        RecoveryInfo info = provider.getRecoveryInfo();
        Context context = AppContextHolder.getContext();
        if (info == null || context == null) {
            return;
        }
        PrefsUtil.putStringIn(context, SP_NAME, KEY_RECOVERY_INFO, toJson(info));
    }

    private static String toJson(RecoveryInfo info) {
        JSONObject json = new JSONObject();
        try {
            JSONArray pages = new JSONArray();
            if (info.datas != null) {
                for (RecoveryData data : info.datas) {
                    JSONObject page = new JSONObject();
                    page.put("url", data.getUrl());
                    page.put("title", data.getTitle());
                    page.put("traceless", data.isTraceless());
                    page.put("delayLoadUrl", data.isDelayLoadUrl());
                    pages.put(page);
                }
            }
            json.put("datas", pages);
            json.put("stackIndex", info.stackIndex);
        } catch (JSONException e) {
            // put() only throws for non-finite numbers, which none of these values are.
        }
        return json.toString();
    }
}
