/*
 * Process-wide store, backed by one named SharedPreferences file, for VelreRia usage counters, a
 * first-guide flag and a JSON array of collected appIds. Every public method except
 * getSharedPreferences first calls ensureSharedPreferencesInit, which lazily creates the
 * preferences and one shared Editor under double-checked locking and logs failures instead of
 * throwing them. Every write then goes through that Editor and is committed with apply. Counters
 * are read, incremented and stored again as separate steps, with no lock around them.
 */
package com.alrivik.feature.velreria;

import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.moremenu.MoreMenuPresenter;

import app.context2.AppContextHolder;

import org.json.JSONArray;

public class VelreRiaLocalDataStorage {

    static final String TAG = "[velreria-data]";
    private static final String SP_FILE_NAME = "A9521258F2E5AEBDC6F68831C995FADD";

    /**
     * Both fields are volatile so that the double-checked init in initSharedPreferences publishes
     * them to other threads; the one Editor is reused by every write.
     */
    private volatile SharedPreferences mSharedPreferences;
    private volatile SharedPreferences.Editor mEditor;

    private static final String LOG_KEY_APP_VISIT_COUNT = "log_key_app_visit_count";
    private static final String LOG_KEY_GUIDE_SHOW_COUNT = "log_key_guide_show_count";
    private static final String LOG_KEY_FIRST_SHOW_GUIDE = "log_key_first_show_guide";
    private static final String LOG_KEY_COLLECT_LIST = "DE3084E690438372B456ACEFB15C3F18";
    private static final String LOG_KEY_COLLECT_COUNT = "key_collect_count";
    private static final String LOG_KEY_SHORTCUT_CREATE_COUNT = "0F454E5EC1FC69342A453F74DBF3AE78";

    /**
     * The holder defers creating the instance until getInstance is first called, and class
     * initialisation guarantees that creation happens only once.
     */
    private static class SingletonHolder{
        private static final VelreRiaLocalDataStorage INSTANCE = new VelreRiaLocalDataStorage();

        static VelreRiaLocalDataStorage getInstance() {
            return INSTANCE;
        }
    }

    private void ensureSharedPreferencesInit(){
        try {
            initSharedPreferences();
        } catch (Throwable throwable) {
            Log.e(TAG, "init sharedpreferences error", throwable);
        }
    }

    /**
     * The constructor calls initSharedPreferences directly, so an exception there escapes from the
     * first getInstance call instead of being logged.
     */
    private VelreRiaLocalDataStorage(){
        initSharedPreferences();
    }

    public static VelreRiaLocalDataStorage getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * Does not call ensureSharedPreferencesInit, so it returns null if initialisation has failed.
     */
    public SharedPreferences getSharedPreferences(){
        return mSharedPreferences;
    }


    /**
     * Each appId gets its own key, the visit-count key plus "_" plus the appId, so a null appId
     * gives the suffix "null"; a missing key reads as 0.
     */
    public int getVisitCount(String appId) {
        ensureSharedPreferencesInit();
        return mSharedPreferences.getInt(LOG_KEY_APP_VISIT_COUNT + "_" + appId, 0);
    }

    /**
     * Reads through getVisitCount and stores the count plus one, so 4 becomes 5; apply writes to
     * disk asynchronously.
     */
    public void increaseVisitCount(String appId) {
        ensureSharedPreferencesInit();
        int tempCount = getVisitCount(appId);
        mEditor.putInt(LOG_KEY_APP_VISIT_COUNT + "_" + appId, ++tempCount);
        mEditor.apply();
    }

    public void increaseCollectCount() {
        ensureSharedPreferencesInit();
        int tempCount = mSharedPreferences.getInt(LOG_KEY_COLLECT_COUNT, 0);
        mEditor.putInt(LOG_KEY_COLLECT_COUNT, ++tempCount);
        mEditor.apply();
    }

    /**
     * Follows the same read, increment and apply steps as the collect counter, under one global
     * key.
     */
    public void increaseShortcutCreateCount() {
        ensureSharedPreferencesInit();
        int tempCount = mSharedPreferences.getInt(LOG_KEY_SHORTCUT_CREATE_COUNT, 0);
        mEditor.putInt(LOG_KEY_SHORTCUT_CREATE_COUNT, ++tempCount);
        mEditor.apply();
    }

    public int getCollectCount() {
        ensureSharedPreferencesInit();
        return mSharedPreferences.getInt(LOG_KEY_COLLECT_COUNT, 0);
    }

    public int getShortcutCreateCount() {
        ensureSharedPreferencesInit();
        return mSharedPreferences.getInt(LOG_KEY_SHORTCUT_CREATE_COUNT, 0);
    }

    public int getShowGuideCount() {
        ensureSharedPreferencesInit();
        return mSharedPreferences.getInt(LOG_KEY_GUIDE_SHOW_COUNT, 0);
    }

    public void increaseShowGuideCount() {
        ensureSharedPreferencesInit();
        int tempCount = getShowGuideCount();
        mEditor.putInt(LOG_KEY_GUIDE_SHOW_COUNT, ++tempCount);
        mEditor.apply();
    }

    /**
     * Returns true until setFirstShow stores false; nothing in this class sets it back to true.
     */
    public boolean isFirstShow(){
        ensureSharedPreferencesInit();
        return mSharedPreferences.getBoolean(LOG_KEY_FIRST_SHOW_GUIDE,true);
    }

    public void setFirstShow(){
        ensureSharedPreferencesInit();
        mEditor.putBoolean(LOG_KEY_FIRST_SHOW_GUIDE, false);
        mEditor.apply();
    }

    /**
     * Appends app.appId to the stored array without checking for duplicates, so collecting the
     * same app twice stores it twice; a missing list starts from "[]". Any error, including a null
     * app, is logged and nothing is written.
     */
    public void cacheCollectApp(VelreRiaInfo app) {
        try {
            ensureSharedPreferencesInit();
            String cacheString = mSharedPreferences.getString(LOG_KEY_COLLECT_LIST, "[]");
            JSONArray jsonArray = new JSONArray(cacheString);
            jsonArray.put(app.appId);
            mEditor.putString(LOG_KEY_COLLECT_LIST, jsonArray.toString());
            mEditor.apply();
        } catch (Throwable throwable) {
            Log.e(TAG, "cache collect app fail", throwable);
        }
    }

    /**
     * Rebuilds the array without any entry equal to app.appId, so every duplicate is removed; for
     * example, [a, b, a] with app a gives [b].
     */
    public void removeCollectAppCache(VelreRiaInfo app) {
        try {
            ensureSharedPreferencesInit();
            String cacheString = mSharedPreferences.getString(LOG_KEY_COLLECT_LIST, "[]");
            JSONArray cacheList = new JSONArray(cacheString);
            JSONArray saveArray = new JSONArray();
            for (int i = 0; i < cacheList.length(); i++) {
                String appId = cacheList.getString(i);
                if (appId == null || appId.equals(app.appId)) {
                    //do nothing
                } else {
                    saveArray.put(appId);
                }
            }
            mEditor.putString(LOG_KEY_COLLECT_LIST, saveArray.toString());
            mEditor.apply();
        } catch (Throwable throwable) {
            Log.e(TAG, "remove collect app fail", throwable);
        }
    }

    /**
     * Returns true at the first matching entry. A parse error or null app is logged and gives
     * false.
     */
    public boolean queryCollectStatus(VelreRiaInfo app) {
        boolean isCollected = false;
        try {
            ensureSharedPreferencesInit();
            String cacheString = mSharedPreferences.getString(LOG_KEY_COLLECT_LIST, "[]");
            JSONArray cacheList = new JSONArray(cacheString);
            for (int i = 0; i < cacheList.length(); i++) {
                String appId = cacheList.getString(i);
                if (appId != null && appId.equals(app.appId)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "query app status fail", throwable);
        }
        return isCollected;
    }

    /**
     * Uses double-checked locking on MoreMenuPresenter.class, creating the preferences first and
     * then the Editor from them. If mSharedPreferences is still null, the edit call throws, and
     * ensureSharedPreferencesInit catches and logs that.
     */
    private void initSharedPreferences(){
        if (null == mSharedPreferences) {
            synchronized (MoreMenuPresenter.class) {
                if (null == mSharedPreferences) {
                    mSharedPreferences = SharedPreferencesUtils.getSharedPreferences(AppContextHolder.getAppContext(), SP_FILE_NAME);
                }
            }
        }
        if (null == mEditor) {
            synchronized (MoreMenuPresenter.class) {
                if (null == mEditor) {
                    mEditor = mSharedPreferences.edit();
                }
            }
        }
    }

}
