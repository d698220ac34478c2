/*
 * Downloads a web core archive over HTTP, extracts the native library that matches the device ABI,
 * and switches the engine to that library. It records the switch in Preferences under
 * "u4_switch_core" and "u4_switch_core_params": switchCore writes these keys, resetSwitchCore
 * clears them, and customCompressedFile and getSwitchCoreJSON read them back. The class also
 * reports core build information, starts remote debugging for the web core or the JS engine, and
 * removes URLs from the HTTP cache. Cache removal and web-contents debugging are handed to the UI
 * thread as Runnable tasks.
 */
package com.uc.compass.devtools.extension;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSEngineBase;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.prefs.Preferences;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.webview.base.UCKnownException;
import com.uc.webview.base.io.PathUtils;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.ICoreVersion;
import com.uc.webview.export.extension.Sdk2CoreHost;
import com.uc.webview.export.extension.SettingKeys;
import com.uc.webview.export.extension.U4Engine;
import com.uc.webview.internal.setup.download.IDownloadHandle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

public class CoreDevtools {

    /**
     * Group:artifact:version coordinates that coreBuildInfo only reports; nothing in this class
     * downloads them.
     */
    public static String CORE_GAV = "com.uc.browser.module:u4core-7z-release-arm64-v8a:6.1.8.1.241227152615";
    public static String CORE_RI_GAV = "com.uc.browser.module:u4core-7z-ri-arm64-v8a:6.1.8.1.241230164415";
    
    /**
     * Switch parameters stored as JSON under "u4_switch_core_params". The public no-arg
     * constructor and public fields let fastjson rebuild the object in customCompressedFile.
     */
    static class SwitchParam {

        /**
         * Valid only when the stored path is non-empty and the file still exists on disk, so a
         * library deleted from the cache is ignored.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(compressedFileName) && new File(compressedFileName).exists();
        }

        /**
         * s is the download URL, file is the extracted library, and s1 is the revision of the core
         * active at switch time, which is null when no ICoreVersion instance exists.
         */
        public SwitchParam(String s, File file, String s1) {
            url = s;
            compressedFileName = file.getAbsolutePath();
            coreRevision = s1;
        }

        public String url;
        public String compressedFileName;
        public String coreRevision;

        public SwitchParam() {
        }
    }

    public static final String COMPASS_SCHEME = "compass://";
    public static final String JSI_SCHEME = "jsi://";

    /**
     * Makes at most three attempts to create the directory and stops as soon as it exists. Trace:
     * i goes 3 to 2 to 1 to 0, and on the third failure it logs and still returns the file, so
     * callers cannot assume the directory exists.
     */
    public static File ensureDirExists(File file) {
        int i = 3;
        do {
            if (file.exists() || file.mkdirs())
                break;
            i--;
            if (i <= 0) {
                com.uc.compass.base.Log.e("CoreDevtools", (new StringBuilder()).append("mkdir failed, dir=").append(file.getAbsolutePath()).toString());
                break;
            }
        } while (true);
        return file;
    }

    /**
     * Returns the library recorded by the last switchCore, or null when switching is off, nothing
     * is stored, the JSON fails to parse, or the file is gone. The stored string is parsed,
     * re-serialized and bound to SwitchParam, and parse errors are only logged.
     */
    public static File customCompressedFile() {
        boolean flag = getSwitchCoreValue();
        String compressedFilePath = null;
        if (flag) {
            SwitchParam switchparam = null;
            try (TraceEvent traceevent = TraceEvent.scoped("CoreDevTools.getSwitchCoreParams")) {
                String value = Preferences.getInstance().getValue("u4_switch_core_params", null);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        switchparam = JSON.parseObject(JSON.parseObject(value).toJSONString(), SwitchParam.class);
                    } catch (Exception e) {
                        Log.e("CoreDevtools", "json error", e);
                    }
                }
            }
            if (switchparam != null && switchparam.isValid()) {
                compressedFilePath = switchparam.compressedFileName;
            }
        }
        return !TextUtils.isEmpty(compressedFilePath) ? new File(compressedFilePath) : null;
    }

    /**
     * Revision of the currently loaded core, or null when no core version instance is available.
     */
    static String getCoreRevision() {
        ICoreVersion iCoreVersion = ICoreVersion.Instance.get();
        return iCoreVersion != null ? iCoreVersion.lastCommitRevision() : null;
    }

    /**
     * Puts the switch flag under "result" and the raw stored params under "params". Params is null
     * when nothing is stored or parsing fails, and unlike customCompressedFile this method does
     * not check that the file exists.
     */
    public static JSONObject getSwitchCoreJSON() {
        JSONObject jSONObject;
        try (TraceEvent traceEvent = TraceEvent.scoped("CoreDevTools.getSwitchCoreJSON")) {
            boolean switchCoreOn = getSwitchCoreValue();
            String value = Preferences.getInstance().getValue("u4_switch_core_params", null);
            JSONObject parseObject = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    parseObject = JSON.parseObject(value);
                } catch (Exception e) {
                    Log.e("CoreDevtools", "json error", e);
                }
            }
            jSONObject = new JSONObject();
            jSONObject.put("result", Boolean.valueOf(switchCoreOn));
            jSONObject.put("params", parseObject);
        }

        return jSONObject;
    }

    public static boolean getSwitchCoreValue() {
        return Preferences.getInstance().getSwitch("u4_switch_core", false);
    }

    /**
     * On API 23 and above this asks the running process. Below that, a single-entry ABI list
     * decides directly; any other list, for example {"arm64-v8a","armeabi-v7a"}, falls back to
     * whether CPU_ABI contains "64". The result selects the library folder in switchCore and the
     * module name in coreBuildInfo.
     */
    static boolean isCore64Bit() {
        boolean bool;
        if (Build.VERSION.SDK_INT >= 23) {
            bool = android.os.Process.is64Bit();
        } else {
            String[] supportedABIS = Build.SUPPORTED_ABIS;
            if (supportedABIS != null && supportedABIS.length == 1 && TextUtils.equals("arm64-v8a", supportedABIS[0])) {
                bool = true;
            } else if (supportedABIS != null && supportedABIS.length == 1 && TextUtils.equals("armeabi-v7a", supportedABIS[0])) {
                bool = false;
            } else {
                bool = Build.CPU_ABI.contains("64");
            }
        }
        return bool;
    }

    /**
     * Returns true when the loaded core supports the inspector. Otherwise the EnableDebugging
     * global setting decides, and it alone decides when no core version instance exists.
     */
    public static boolean isDebuggable() {
        boolean supportsInspector;
        boolean enableDebugging;
        ICoreVersion iCoreVersion = ICoreVersion.Instance.get();
        if (iCoreVersion != null) {
            supportsInspector = iCoreVersion.supportInspector();
        } else {
            supportsInspector = false;
        }
        if (!supportsInspector) {
            enableDebugging = enableDebugging();
        } else {
            enableDebugging = true;
        }
        return enableDebugging;
    }

    /**
     * Undoes switchCore: it clears both preference keys, turns off the debugging setting and tells
     * the engine to drop the switched core, after which customCompressedFile returns null.
     */
    public static void resetSwitchCore() {
        Preferences.getInstance().setValue("u4_switch_core", Boolean.valueOf(false));
        Preferences.getInstance().setValue("u4_switch_core_params", "");
        GlobalSettings.set(SettingKeys.EnableDebugging, false);
        U4Engine.clearSwitchedCore(4);
    }

    public static boolean startRemoteDebugging(String debugUrl, boolean forceJsInspect) {
        boolean started = false;
        if (debugUrl != null) {
            if (debugUrl.startsWith(COMPASS_SCHEME)) {
                // 10 is the length of COMPASS_SCHEME
                Sdk2CoreHost.impl().startRemoteDebugging(debugUrl.substring(10));
                started = true;
            } else if (debugUrl.startsWith(JSI_SCHEME) || forceJsInspect) {
                started = JSEngineBase.startRemoteInspect(debugUrl);
            }
        }
        return started;
    }

    public static JSONObject coreBuildInfo() {
        JSONObject jSONObject;
        try (TraceEvent traceEvent = TraceEvent.scoped("CoreDevTools.coreBuildInfo")) {
            HashMap<String, Object> json = new HashMap<>();
            json.put("version", com.uc.webview.export.Build.CORE_VERSION);
            json.put("buildTimestamp", com.uc.webview.export.Build.CORE_TIME);
            ICoreVersion instance = ICoreVersion.Instance.get();
            // The revision is null when no ICoreVersion is available, and that null is stored in
            // the map.
            json.put("revision", instance != null ? instance.lastCommitRevision() : null);
            jSONObject = new JSONObject(json);
            jSONObject.put("debug", Boolean.valueOf(isDebuggable()));
            // Uses the same ABI check that selects the jni library folder in switchCore.
            jSONObject.put("riCoreModuleName", isCore64Bit() ? "u4core-7z-ri-arm64-v8a" : "u4core-7z-ri-armeabi-v7a");
            jSONObject.put("is64Bit", Boolean.valueOf(isCore64Bit()));
            jSONObject.put("riBigCore7zGav", CORE_RI_GAV);
            jSONObject.put("bigCore7zGav", CORE_GAV);
        }
        return jSONObject;
    }

    public static boolean enableDebugging() {
        return GlobalSettings.getBoolValue(SettingKeys.EnableDebugging);
    }

    /**
     * A non-HTTP URL fails with "invalid url", and silently when the callback is null. An HTTP URL
     * is removed on the UI thread by RemoveHttpCacheTask, which reports through SuccessNotifyTask.
     */
    public static void removeHttpCache(String s, IDataCallback<Object> iDataCallback) {
        if (!HttpUtil.isHttpScheme(s)) {
            if (iDataCallback != null) {
                iDataCallback.onFail("invalid url");
                return;
            }
        } else {
            TaskRunner.runOnUiThread(new RemoveHttpCacheTask(s, iDataCallback));
            return;
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean flag) {
        TaskRunner.postUITask(new WebDebuggingTask(flag));
    }

    /**
     * Downloads url into the update cache directory, extracts the archive and switches to the
     * ABI-specific library. The callback gets onSuccess(null) after the switch, or onFail with
     * "invalid params", "download core failed", "extract zip failed" or the extractor's message. A
     * null context or non-HTTP url fails at once, without a download.
     */
    public static void switchCore(final Context context, final String url, final IDataCallback<Object> iDataCallback) {
        if (context != null && HttpUtil.isHttpScheme(url)) {
            // The download client below outlives this call, so it keeps the application context
            // rather than the caller's context.
            final Context appContext = context.getApplicationContext();
            IDownloadHandle iDownloadHandle = IDownloadHandle.Instance.create();
            iDownloadHandle.setUrl(url).setSpecifiedDir(PathUtils.getDirCacheUpdate(appContext));

            iDownloadHandle.setClient(new IDownloadHandle.Client() {

                // Records the switch (flag true, then the JSON of the url, library path and
                // current revision) before handing the library to the engine, then reports
                // success. If the engine call throws, the preferences are already written and the
                // callback is skipped.
                private void applySwitchedCore(String s, File file, IDataCallback<Object> iDataCallback) {
                    try (TraceEvent traceEvent = TraceEvent.scoped("CoreDevTools.onZipFileExisted")) {
                        SwitchParam switchparam = new SwitchParam(s, file, getCoreRevision());
                        Preferences.getInstance().setValue("u4_switch_core", Boolean.valueOf(true));
                        Preferences.getInstance().setValue("u4_switch_core_params", JSON.toJSONString(switchparam));
                        Objects.toString(file);
                        U4Engine.swtichCoreTo(file);
                        if (iDataCallback != null) {
                            iDataCallback.onSuccess(null);
                        }
                        file.getAbsolutePath();
                    }
                }


                @Override
                public boolean onGetSizeInfo(String s, long l, long l2) {
                    return true;
                }

                @Override
                public boolean onStart(String s) {
                    return true;
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onSuccess(File file, long l, long l2) {
                    // Extraction goes to cache/extract/<name generated from the downloaded file>.
                    File  file2 = new File(PathUtils.getDirCache(appContext), "extract");
                    File extractDir = new File(file2, PathUtils.generateName(file));
                    ensureDirExists(extractDir);
                    // On a 64-bit device the expected library is
                    // extract/<name>/jni/arm64-v8a/libkernelu4_uc_7z.so.
                    String abi = isCore64Bit() ? "arm64-v8a" : "armeabi-v7a";
                    File file3 = new File(extractDir, "jni");
                    File file4 = new File(file3, abi);
                    String string = "libkernelu4_uc_7z.so";
                    File file5 = new File(file4, string);
                    // A library left by an earlier extraction into the same folder is used
                    // directly, without extracting again.
                    if (file5.exists()) {
                        applySwitchedCore(url, file5, iDataCallback);
                        return;
                    }

                    // Extraction works on a copy named <archive>_2, and the copy is deleted after
                    // both success and failure. If copying fails, the original download is
                    // extracted and deleted instead.
                    File copyZipFile = new File(file.getAbsolutePath() + "_2");

                    try {
                        CommonUtil.copy(file, copyZipFile);
                    } catch (IOException e) {
                        com.uc.compass.base.Log.e("CoreDevtools", "copy file error", e);
                    }
                    File extractFile = copyZipFile.exists() ? copyZipFile : file;

                    U4Engine.createExtractor().setContext(appContext).setCompressedFile(extractFile).setSpecifiedDir(extractDir).setASync(false).setClient(new U4Engine.Extractor.Client() {
                        @Override
                        public void onFailed(UCKnownException e) {
                            com.uc.compass.base.Log.e("CoreDevtools", "Extract core failed", e);
                            if (iDataCallback != null) {
                                iDataCallback.onFail(e.getMessage());
                            }
                            if (extractFile != null) {
                                extractFile.delete();
                            }
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Extractor success is not enough on its own: the expected library
                            // must exist at file5, otherwise the call fails with "extract zip
                            // failed".
                            boolean exists = file5.exists();
                            if (exists) {
                                applySwitchedCore(url, file5, iDataCallback);
                            } else {
                                if (iDataCallback != null) {
                                    iDataCallback.onFail("extract zip failed");
                                }
                            }
                            if (extractFile != null) {
                                extractFile.delete();
                            }
                        }
                    }).start();


                }

                @Override
                public void onFailed(UCKnownException e) {
                    com.uc.compass.base.Log.e("CoreDevtools", "onFailed, download failed", e);
                    if (iDataCallback != null) {
                        iDataCallback.onFail("download core failed");
                    }
                }

            });

            iDownloadHandle.start();
            return;
        }
        // Reached only when the context is null or the url is not HTTP.
        if (iDataCallback != null) {
            iDataCallback.onFail("invalid params");
        }

    }
}
