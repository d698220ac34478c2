/*
 * Java side of a native stats bridge. Native code calls commitFile() and commitRecord() to upload
 * events, the getConf*() methods to read SDK configuration, and shouldSample() to decide whether
 * to record an event. Before upload, the registered listener, if any, sees the raw data. The data
 * is then merged with one-shot custom data stored by setCustomData() under event id and frame id,
 * and gets link fields and a seconds timestamp. useEfs() returns true, so uploads and config reads
 * go through EfsWrapper. commitCustomFile() and commitCustomRecord() turn an AppWidgetRegistry
 * into a map and reuse these paths.
 */
package org.chromium.base.wpkbridge;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.uc.sdk_glue.extension.WpkStatsAdapter;
import com.uc.webview.base.annotations.Interface;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.chromium.base.KLogImpl;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.global_settings.GlobalSettings2;
import org.json.JSONObject;

@Interface
public class WPKStatsUtil {

    private static final String DEBUG_HA_LOG_PREFIX = "debug.uc.ha_log_";

    public static final String KEY_FRAME_ID = "frmid";

    public static final String LOG_TAG = "WPKDebugLog";

    /**
     * Volatile, so a listener set on one thread is seen by native calls on others. Readers copy it
     * to a local once per call.
     */
    private static volatile MellaZoPhotoViewerHelper sStatsListener;

    /**
     * Holds at most 10 pending custom-data maps keyed by evtid + frmid; adding an eleventh evicts
     * the least recently used one.
     */
    private static LruCache<String, Map<String, String>> sCachedCustomData = new LruCache<>(10);

    /**
     * Fixed to true, which selects EfsWrapper rather than CropContext wherever it is consulted.
     */
    private static boolean useEfs() {
        return true;
    }

    /**
     * Uploads under the fixed event id "custombin". The four strings fill commitFile's json, text,
     * linkkey and linkid slots in that order. Nothing is sent when customLogInfoToMap() rejects
     * the input.
     */
    public static void commitCustomFile(AppWidgetRegistry feedback, String strEvtId,
                                        String strCateg1, String strCateg2, String strKeyForDedup) {
        HashMap<String, String> dataMap = new HashMap<>();
        if (customLogInfoToMap(feedback, dataMap)) {
            commitFile("custombin", dataMap, strEvtId, strCateg1, strCateg2, strKeyForDedup);
        }
    }

    /**
     * Uses the fixed event id "jssdkidx", with strEvtId and strCateg as linkkey and linkid.
     */
    public static void commitCustomRecord(AppWidgetRegistry callback, String strEvtId,
            String strCateg) {
        HashMap<String, String> dataMap = new HashMap<>();
        if (customLogInfoToMap(callback, dataMap)) {
            commitRecord("jssdkidx", dataMap, strEvtId, strCateg);
        }
    }

    @CalledByNative
    public static void commitFile(String evtid, Map<String, String> data, String json, String text,
            String linkkey, String linkid) {
        JSONObject oJson = null;
        HashMap<String, String> oData = null;
        // Whole seconds as a string: 123456 ms becomes "123".
        String delta = String.valueOf(EfsWrapper.getCurrentTimeMs() / 1000);

        // The listener gets the caller's map before custom data and link fields are merged in.
        MellaZoPhotoViewerHelper tmp = sStatsListener;
        if (tmp != null) {
            ((WpkStatsAdapter) tmp).onStatsCommit(evtid, data);
        }

        try {
            if (data != null) {
                oData = new HashMap<>();
                String frmId = data.get("frmid");
                if (!TextUtils.isEmpty(frmId)) {
                    Map<String, String> cache = getCustomData(evtid, frmId);
                    if (cache != null && !cache.isEmpty()) {
                        try {
                            oData.putAll(cache);
                        } catch (Exception e) {
                        }
                    }
                }
                // Cached custom data goes in first, so values from data win on duplicate keys. For
                // example, cached c1=a plus data c1=b leaves c1=b.
                oData.putAll(data);
                if (linkkey != null && linkkey.length() > 0)
                    oData.put("linkKey", linkkey);
                if (linkid != null && linkid.length() > 0)
                    oData.put("linkID", linkid);
                oData.put("tm", delta);
            }
            // A json string that fails to parse is caught below. Whatever was built before the
            // failure is still uploaded.
            if (json != null && json.length() > 0) {
                oJson = new JSONObject(json);
            }
        } catch (Throwable th) {
        }

        if (!useEfs()) {
            KLogImpl.log("java", 1, "WPKStatsUtil.commitFile, upload use wpk, key:" + linkkey);
            CropContext.commitWpkFile(evtid, oData, oJson, text);
        } else {
            KLogImpl.log("java", 1, "WPKStatsUtil.commitFile, upload use efs, key:" + linkkey);
            EfsWrapper.logFile(evtid, oData, oJson, text);
        }
    }

    /**
     * Records only non-empty data. The merged fields go into a pooled U4StatLine, which is copied
     * into an EFS JSON log with "w_"-prefixed keys and sent.
     */
    @CalledByNative
    public static void commitRecord(String evtid, Map<String, String> data, String linkkey,
            String linkid) {
        if (data != null && data.size() > 0) {
            U4StatLine line = null;
            MellaZoPhotoViewerHelper tmp = sStatsListener;
            if (tmp != null) {
                ((WpkStatsAdapter) tmp).onStatsCommit(evtid, data);
            }
            // U4StatLine is a ConcurrentHashMap, which rejects null keys and values, so data
            // holding a null makes putAll throw.
            line = U4StatLine.obtain();
            String frmId = data.get("frmid");
            if (!TextUtils.isEmpty(frmId)) {
                Map<String, String> cache = getCustomData(evtid, frmId);
                if (cache != null && !cache.isEmpty()) {
                    try {
                        line.putAll(cache);
                    } catch (Exception e) {
                    }
                }
            }
            line.putAll(data);
            if (linkkey != null && linkkey.length() > 0)
                line.putPairs(new String[]{"linkKey", linkkey});
            if (linkid != null && linkid.length() > 0)
                line.putPairs(new String[]{"linkID", linkid});
            line.putPairs(new String[]{"tm",
                    String.valueOf(EfsWrapper.getCurrentTimeMs() / 1000)});
            if (!useEfs()) {
                KLogImpl.log("java", 1, "WPKStatsUtil.commitRecord, upload use wpk, key:" + linkkey);
                // The line goes back to the pool right after delivery, so it must not be used
                // afterwards.
                line.deliverTo(CropContext.wpkCallback(evtid)).recycle();
            } else {
                KLogImpl.log("java", 1, "WPKStatsUtil.commitRecord, upload use efs, key:" + linkkey);
                String useEfs2 = GlobalSettings2.getStringSetting242();
                // Same gate as EfsWrapper.logFile(): the setting must be "1" and the reporter must
                // be built.
                if ("1".equals(useEfs2) && EfsWrapper.efsReporter != null) {
                    Class logClass = EfsWrapper.efsJsonLogClass;
                    if (logClass == null) {
                        try {
                            // The log class is cached in EfsWrapper and looked up again on each
                            // call until it loads.
                            EfsWrapper.efsJsonLogClass =
                                    Class.forName("com.efs.sdk.base.protocol.record.EfsJSONLog");
                            logClass = EfsWrapper.efsJsonLogClass;
                        } catch (ClassNotFoundException e2) {
                            Log.e("EfsWrapper", e2.getMessage());
                            logClass = EfsWrapper.efsJsonLogClass;
                        }
                    }
                    if (logClass != null) {
                        try {
                            Constructor constructor =
                                    logClass.getDeclaredConstructor(new Class[]{String.class});
                            Method putMethod = logClass.getMethod("put", new Class[]{String.class,
                                    Object.class});
                            Object jsonLog = constructor.newInstance(new Object[]{evtid});
                            for (Map.Entry<String, String> entry
                                    : (Set<Map.Entry<String, String>>) line.entrySet()) {
                                // Keys are prefixed as in file logs, so "tm" is sent as "w_tm".
                                putMethod.invoke(jsonLog, new Object[]{"w_" + entry.getKey(), entry.getValue()});
                            }
                            Method sendMethod = EfsWrapper.sendMethod;
                            if (sendMethod != null) {
                                sendMethod.invoke(EfsWrapper.efsReporter, new Object[]{jsonLog});
                            }
                        } catch (Exception e3) {
                            Log.e("EfsWrapper", "logJson", e3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for null arguments or a category of zero or less. On success, avgv1 and succ
     * are "0" and string fields are copied only when non-empty.
     */
    private static boolean customLogInfoToMap(AppWidgetRegistry feedback,
                                              HashMap<String, String> dataMap) {
        if (feedback != null && dataMap != null && feedback.category > 0) {
            try {
                if (feedback.bid != null && !feedback.bid.isEmpty()) {
                    dataMap.put("bid", feedback.bid);
                }
                if (feedback.url != null && !feedback.url.isEmpty()) {
                    dataMap.put("url", feedback.url);
                }
                if (feedback.frmid != null && !feedback.frmid.isEmpty()) {
                    dataMap.put("frmid", feedback.frmid);
                }
                dataMap.put("category", String.valueOf(feedback.category));
                dataMap.put("avgv1", String.valueOf(0));
                dataMap.put("succ", "0");
                if (feedback.msg != null && !feedback.msg.isEmpty()) {
                    dataMap.put("msg", feedback.msg);
                }
                if (feedback.custom1 != null && !feedback.custom1.isEmpty()) {
                    dataMap.put("c1", feedback.custom1);
                }
                if (feedback.custom2 != null && !feedback.custom2.isEmpty()) {
                    dataMap.put("c2", feedback.custom2);
                }
                if (feedback.custom3 != null && !feedback.custom3.isEmpty()) {
                    dataMap.put("c3", feedback.custom3);
                }
                return true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "error when call customLogInfoToMap:" + e.toString());
                return false;
            }
        }
        return false;
    }

    /**
     * Each getConf*() reads one key from a freshly built copy of the SDK config. It returns
     * defValue when the key is absent or cannot be coerced to the type.
     */
    @CalledByNative
    private static boolean getConfBoolean(String name, boolean defValue) {
        return useEfs() ? EfsWrapper.getSdkConfig().optBoolean(name, defValue) :
                CropContext.getWpkConfig().optBoolean(name, defValue);
    }

    @CalledByNative
    private static double getConfDouble(String name, double defValue) {
        return useEfs() ? EfsWrapper.getSdkConfig().optDouble(name, defValue) :
                CropContext.getWpkConfig().optDouble(name, defValue);
    }

    @CalledByNative
    private static long getConfLong(String name, long defValue) {
        return useEfs() ? EfsWrapper.getSdkConfig().optLong(name, defValue) :
                CropContext.getWpkConfig().optLong(name, defValue);
    }

    @CalledByNative
    private static String getConfString(String name, String defValue) {
        return useEfs() ? EfsWrapper.getSdkConfig().optString(name, defValue) :
                CropContext.getWpkConfig().optString(name, defValue);
    }

    @CalledByNative
    public static String getConfig() {
        return useEfs() ? EfsWrapper.getSdkConfig().toString() :
                CropContext.getWpkConfig().toString();
    }

    /**
     * Reading removes the entry, so custom data applies only to the first commit for that event
     * and frame.
     */
    private static Map<String, String> getCustomData(String evtid, String frmid) {
        Map<String, String> cache = null;
        if (!TextUtils.isEmpty(evtid) && !TextUtils.isEmpty(frmid)) {
            String key = getKey(evtid, frmid);
            cache = sCachedCustomData.remove(key);
        }
        return cache;
    }

    public static JSONObject getJSONConfig() {
        return useEfs() ? EfsWrapper.getSdkConfig() : CropContext.getWpkConfig();
    }

    /**
     * Plain concatenation: evtid "e1" and frmid "f2" give the key "e1f2".
     */
    private static String getKey(String evtid, String frmid) {
        return evtid + frmid;
    }

    public static void registerStatsListener(MellaZoPhotoViewerHelper listener) {
        sStatsListener = listener;
    }

    /**
     * Empty ids or empty data are ignored. A later call with the same ids replaces the pending
     * map.
     */
    public static void setCustomData(String evtid, String frmid, Map<String, String> data) {
        if (!TextUtils.isEmpty(evtid) && !TextUtils.isEmpty(frmid) && data != null && !data.isEmpty()) {
            String key = getKey(evtid, frmid);
            synchronized (WPKStatsUtil.class) {
                sCachedCustomData.put(key, data);
            }
        }
    }

    /**
     * Looks up a percentage under "evtid@frmurl", then "evtid@*", then evtid with defValue,
     * treating negative values as missing. An empty frmurl skips the first two keys. A value of 25
     * samples about a quarter of calls, 0 never samples and 100 always does.
     */
    @CalledByNative
    public static boolean shouldSample(String frmurl, String evtid, double defValue) {
        double sampleProb = -1.0;
        if (!frmurl.isEmpty()) {
            sampleProb = getConfDouble(evtid.concat("@").concat(frmurl), -1.0);
            if (sampleProb < 0.0) sampleProb = getConfDouble(evtid.concat("@*"), -1.0);
        }
        if (sampleProb < 0.0) sampleProb = getConfDouble(evtid, defValue);
        return Math.random() < sampleProb / 100.0;
    }

    /**
     * Implemented in native code; the config callbacks pass it the new config string.
     */
    public static native void nativeOnConfigChanged(String config);
}
