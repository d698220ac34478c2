/*
 * Drives an EFS reporter mostly through reflection. init() builds the reporter once from a
 * settings map, caches its methods in static fields and registers a config callback under type 1.
 * getSdkConfig() reads the reporter's whole config as a JSONObject, and getCurrentTimeMs() derives
 * a server-aligned clock from its "stm" and "ctm" values. logFile() assembles a text-file log with
 * key-value, JSON and text sections and sends it. All state is static and shared, and the reading
 * and sending methods fall back or return early until init() has set efsReporter.
 */
package org.chromium.base.wpkbridge;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.ValueCallback;

import com.efs.sdk.base.EfsReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.global_settings.GlobalSettings2;
import org.json.JSONObject;

public abstract class EfsWrapper {
    /**
     * Time bases from the SDK config. -1 means not yet loaded, and getCurrentTimeMs() sets both
     * together.
     */
    public static long serverBaseTime = -1;
    public static long localBaseTime = -1;
    /**
     * The file, section, log and protocol classes are looked up by name on first use and cached.
     * While a lookup fails the field stays null and is tried again on the next call.
     */
    public static Class<?> efsReporterClass = null;
    public static Class<?> efsJsonLogClass = null;
    public static Class<?> textFileClass = null;
    public static Class<?> textSectionClass = null;
    public static Class<?> kvSectionClass = null;
    public static Class<?> jsonSectionClass = null;
    public static Class<?> logProtocolClass = null;
    /**
     * Non-null only after init() has built the reporter. getSdkConfig() and the sending paths
     * check it first.
     */
    public static Object efsReporter = null;
    /**
     * Set by init() before the reporter is built, so they can hold values even when init() fails.
     * efsReporter, not these, marks success.
     */
    public static Method registerCallbackMethod = null;
    public static Method getAllConfigMethod = null;
    public static Method addPublicParamsMethod = null;
    public static Method setRemoteRefreshMethod = null;
    public static Method refreshConfigMethod = null;
    public static Method sendMethod = null;
    /**
     * One shared instance, registered with the reporter for config updates.
     */
    public static final ConfigChangeCallback configCallback;

    static {
        configCallback = new ConfigChangeCallback();
    }

    /**
     * Returns elapsedRealtime - ctm + stm. For example, stm 1000000, ctm 5000 and elapsed 8000
     * give 1003000. If either key is absent, it returns wall-clock time and caches nothing, so the
     * next call tries again. Once both keys are read they stay fixed for the process.
     */
    public static long getCurrentTimeMs() {
        if (localBaseTime == -1) {
            JSONObject sdkConfig = getSdkConfig();
            long serverTime = sdkConfig.optLong("stm", -1);
            if (serverTime == -1) {
                return System.currentTimeMillis();
            }
            long clientTime = sdkConfig.optLong("ctm", -1);
            if (clientTime == -1) {
                return System.currentTimeMillis();
            }
            serverBaseTime = serverTime;
            localBaseTime = clientTime;
        }
        return (SystemClock.elapsedRealtime() - localBaseTime) + serverBaseTime;
    }

    /**
     * Never returns null. It returns an empty object when init() has not run, when the method is
     * unresolved, or when the reflective call or the JSON conversion fails.
     */
    public static JSONObject getSdkConfig() {
        if (efsReporter != null) {
            Method method = getAllConfigMethod;
            if (method != null) {
                try {
                    Map map = (Map) method.invoke(efsReporter, (Object[]) null);
                    return new JSONObject(map);
                } catch (Exception e) {
                    Log.e("EfsWrapper", "getConfigs", e);
                    return new JSONObject();
                }
            }
        }
        return new JSONObject();
    }

    /**
     * Required keys are "context", "appid" and "app_secret". The optional keys are "uid", "debug",
     * "intl", "enable_wa_stat" and "enable_remote_config". After a successful build, repeated
     * calls do nothing.
     */
    public static void init(Map map) {
        if (efsReporter != null) {
            return;
        }
        // This check runs only with assertions enabled; otherwise missing required keys reach the
        // Builder constructor as nulls.
        assert map.get("context") != null && map.get("appid") != null && map.get("app_secret") != null;
        Context context = (Context) map.get("context");
        String appId = (String) map.get("appid");
        String appSecret = (String) map.get("app_secret");
        // An absent "enable_wa_stat" means true. This cast sits outside the try, so a non-Boolean
        // value throws out of init().
        boolean enableWaStat = map.get("enable_wa_stat") == null ? true : ((Boolean) map.get("enable_wa_stat")).booleanValue();
        try {
            efsReporterClass = EfsReporter.class;
            registerCallbackMethod = efsReporterClass.getMethod("registerCallback", new Class[]{Integer.TYPE, ValueCallback.class});
            getAllConfigMethod = efsReporterClass.getMethod("getAllSdkConfig", new Class[0]);
            addPublicParamsMethod = efsReporterClass.getMethod("addPublicParams", new Class[]{Map.class});
            setRemoteRefreshMethod = efsReporterClass.getMethod("setEnableRefreshConfigFromRemote", new Class[]{Boolean.TYPE});
            refreshConfigMethod = efsReporterClass.getMethod("refreshConfig", new Class[]{String.class});
            // Resolves the log protocol interface so that send can be looked up by its parameter
            // type.
            Class<?> protocolClass = logProtocolClass;
            if (protocolClass == null) {
                try {
                    logProtocolClass = Class.forName("com.efs.sdk.base.protocol.ILogProtocol");
                } catch (ClassNotFoundException e) {
                    Log.e("EfsWrapper", e.getMessage());
                }
                protocolClass = logProtocolClass;
            }
            sendMethod = efsReporterClass.getMethod("send", new Class[]{protocolClass});
            Class<?> reporterClass = efsReporterClass;
            Class<?> builderClass = null;
            // Nested classes load by their binary name, Outer$Builder.
            if (reporterClass != null) {
                try {
                    builderClass = Class.forName(reporterClass.getName() + "$Builder");
                } catch (Exception e) {
                    Log.e("EfsWrapper", "Builder class not found", e);
                    // Fall back to searching the nested classes by simple name.
                    Class<?>[] declaredClasses = reporterClass.getDeclaredClasses();
                    int length = declaredClasses.length;
                    for (int i = 0; i < length; i++) {
                        Class<?> declaredClass = declaredClasses[i];
                        if ("Builder".equals(declaredClass.getSimpleName())) {
                            builderClass = declaredClass;
                            break;
                        }
                    }
                }
            }
            // Without a builder nothing is created and efsReporter stays null, so a later init()
            // call tries again.
            if (builderClass == null) {
                Log.e("EfsWrapper", "efs init failed. reason: Builder class not found");
                return;
            }
            // Each optional setting below is applied only when its key is present. "debug" also
            // enables detailed log printing.
            Object builder = builderClass.getDeclaredConstructor(Context.class, String.class, String.class).newInstance(context, appId, appSecret);
            Method buildMethod = builderClass.getMethod("build", new Class[0]);
            Method enableWaStatMethod = builderClass.getMethod("enableWaStat", new Class[]{Boolean.TYPE});
            Method publicParamsMethod = builderClass.getMethod("publicParams", new Class[]{Map.class});
            if (map.get("uid") != null) {
                builderClass.getMethod("uid", new Class[]{String.class}).invoke(builder, (String) map.get("uid"));
            }
            if (map.get("debug") != null && ((Boolean) map.get("debug")).booleanValue()) {
                builderClass.getMethod("debug", new Class[]{Boolean.TYPE}).invoke(builder, true);
                builderClass.getMethod("printLogDetail", new Class[]{Boolean.TYPE}).invoke(builder, true);
            }
            if (map.get("intl") != null) {
                builderClass.getMethod("intl", new Class[]{Boolean.TYPE}).invoke(builder, (Boolean) map.get("intl"));
            }
            // Every report built by this reporter carries these two fixed public parameters.
            HashMap publicParams = new HashMap();
            publicParams.put("crver", "5.26.2.0");
            publicParams.put("crserial", "250717160712");
            publicParamsMethod.invoke(builder, publicParams);
            enableWaStatMethod.invoke(builder, Boolean.valueOf(enableWaStat));
            // Once this assignment succeeds, init() counts as done even if the remaining steps
            // throw.
            efsReporter = buildMethod.invoke(builder, (Object[]) null);
            if (map.get("enable_remote_config") != null) {
                setRemoteRefreshMethod.invoke(efsReporter, (Boolean) map.get("enable_remote_config"));
            }
            // Type 1 is the same value that ConfigChangeCallback checks in message.what.
            registerCallbackMethod.invoke(efsReporter, new Object[]{1, configCallback});
            Log.e("EfsWrapper", "efs init success");
        } catch (Exception e) {
            // Failures are only logged. Fields resolved before the failure keep their values.
            Log.e("EfsWrapper", "efs init failed", e);
        }
    }

    /**
     * Sends one text-file log named by evtid with up to three sections: data as key-value pairs
     * under "kv_data", json under "json_data" and text under "text_data". Null or empty parts are
     * skipped, and the file is still sent if all three are empty.
     */
    public static void logFile(String evtid, HashMap data, JSONObject json, String text) {
        String useEfs = GlobalSettings2.getStringSetting242();
        // Nothing is sent unless getStringSetting242() returns the string "1" and init() has built
        // the reporter.
        if (!"1".equals(useEfs) || efsReporter == null) {
            return;
        }
        Class<?> fileClass = textFileClass;
        if (fileClass == null) {
            try {
                textFileClass = Class.forName("com.efs.sdk.base.protocol.file.EfsTextFile");
                fileClass = textFileClass;
            } catch (ClassNotFoundException e) {
                Log.e("EfsWrapper", e.getMessage());
                fileClass = textFileClass;
            }
        }
        if (fileClass == null) {
            return;
        }
        try {
            // The file constructor and section factory methods are resolved on every call; only
            // the classes are cached.
            Constructor declaredConstructor = fileClass.getDeclaredConstructor(new Class[] { String.class });
            Method addKvSection = fileClass.getMethod("createAndAddKVSection", new Class[] { String.class });
            Method addTextSection = fileClass.getMethod("createAndAddTextSection", new Class[] { String.class });
            Method addJsonSection = fileClass.getMethod("createAndAddJSONSection", new Class<?>[] { String.class });
            Object file = declaredConstructor.newInstance(new Object[]{ evtid });
            if (data != null && !data.isEmpty()) {
                Object kvSection = addKvSection.invoke(file, new Object[]{ "kv_data" });
                Class<?> kvClass = kvSectionClass;
                if (kvClass == null) {
                    try {
                        kvSectionClass = Class.forName("com.efs.sdk.base.protocol.file.section.KVSection");
                        kvClass = kvSectionClass;
                    } catch (ClassNotFoundException e) {
                        Log.e("EfsWrapper", e.getMessage());
                        kvClass = kvSectionClass;
                    }
                }
                if (kvClass != null) {
                    Method putMethod = kvClass.getMethod("put", new Class[] { String.class, Object.class });
                    for (Map.Entry<String, String> entry : ((HashMap<String, String>) data).entrySet()) {
                        // Each key gets a "w_" prefix, so "url" is stored as "w_url". The cast
                        // assumes string keys and values.
                        putMethod.invoke(kvSection, new Object[]{ "w_" + entry.getKey(), entry.getValue() });
                    }
                }
            }
            if (json != null && json.length() > 0) {
                Object jsonSection = addJsonSection.invoke(file, new Object[] { "json_data" });
                Class<?> jsonClass = jsonSectionClass;
                if (jsonClass == null) {
                    try {
                        jsonSectionClass = Class.forName("com.efs.sdk.base.protocol.file.section.JSONSection");
                        jsonClass = jsonSectionClass;
                    } catch (ClassNotFoundException e) {
                        Log.e("EfsWrapper", e.getMessage());
                    }
                }
                if (jsonClass != null) {
                    jsonClass.getMethod("setBody", new Class[] { String.class }).invoke(jsonSection, new Object[] { json.toString() });
                }
            }
            if (text != null && !text.isEmpty()) {
                Object textSection = addTextSection.invoke(file, new Object[] { "text_data" });
                Class<?> textClass = textSectionClass;
                if (textClass == null) {
                    try {
                        textSectionClass = Class.forName("com.efs.sdk.base.protocol.file.section.TextSection");
                        textClass = textSectionClass;
                    } catch (ClassNotFoundException e) {
                        Log.e("EfsWrapper", e.getMessage());
                    }
                }
                if (textClass != null) {
                    textClass.getMethod("setBody", new Class[] { String.class }).invoke(textSection, new Object[] { text });
                }
            }
            // send was resolved by init(). If it is null, or any earlier step threw, the file is
            // not sent and the error is only logged.
            Method send = sendMethod;
            if (send != null) {
                send.invoke(efsReporter, new Object[] { file });
            }
        } catch (Exception e) {
            Log.e("EfsWrapper", "logFile", e);
        }
    }
}
