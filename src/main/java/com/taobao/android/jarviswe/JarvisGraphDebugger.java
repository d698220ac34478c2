/*
 * Entry points for the graph debugger. handleMessage decodes an ACCS payload as a UTF-8 JSON
 * object. A command value of 3 applies an inline config at once, and any other command starts a
 * DebugConfigTask that downloads a config and feeds it back through addDebugConfig. bindWebBinding
 * starts an AccsBindingTask. showToast lets any of these report status from any thread.
 */
package com.taobao.android.jarviswe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.jarvis.ConfigConverter;

import com.tmall.android.dai.DaiStorage;
import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JarvisGraphDebugger {

    static void handleMessage(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Log.e("JarvisGraphDebugger", "message bytes is empty!");
            return;
        }

        String message;
        try {
            // UTF-8 is always supported on Java platforms, so this catch is not expected to
            // trigger.
            message = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("JarvisGraphDebugger", "parse message error!");
            return;
        }

        JSONObject pairs;
        try {
            pairs = new JSONObject(message);
        } catch (JSONException e) {
            Log.e("JarvisGraphDebugger", "create message object error!");
            return;
        }

        if (pairs.length() == 0) {
            Log.e("JarvisGraphDebugger", "message pairs is empty!");
            return;
        }

        try {
            // optInt returns 0 when "cmd" is absent, so such messages take the download branch.
            int cmd = pairs.optInt("cmd");
            if (cmd == 3) {
                String configRaw = pairs.optString("cfg");
                JSONObject configCopy = new JSONObject(configRaw);
                // get throws if "sceneName" is missing. The outer catch then ends the handling, so
                // the config is not applied.
                String scene = configCopy.get("sceneName").toString();
                try{
                    // get throws when "remoteIp" is absent. The inner catch swallows that, so the
                    // config below is still applied.
                    Object remoteIp = pairs.get("remoteIp");

                    if (scene != null && remoteIp != null) {
                        // 远程日志服务
                        DaiStorage.putValue("REMOTELOG", scene, remoteIp.toString());
                    }
                } catch (Throwable e){}

                // The empty second argument is where the download path passes the config's file
                // URL.
                JSONArray configArray = ConfigConverter.buildConfigArray(configRaw, "");
                if (configArray != null) {
                    JarvisEngine.getInstance().getConfigManager().addConfigs(configArray.toString());
                }

                showToast(JarvisEngine.getInstance().getContext(), "Webid下更新模型成功");

            } else {
                // Both fields are required here, and optString returns an empty string for a
                // missing field, so that case is rejected.
                String debugId = pairs.optString("debugId");
                String configFileUrl = pairs.optString("configFile");
                if (TextUtils.isEmpty(debugId) || TextUtils.isEmpty(configFileUrl)) {
                    Log.e("JarvisGraphDebugger", "debugId or configFileUrl is Empty!");
                    return;
                }

                new DebugConfigTask(configFileUrl, debugId).execute();
            }
        } catch (Throwable e){
            Log.e("JarvisGraphDebugger", "handle message error!", e);
        }
    }

    static String getUtdid() {
        // The empty default is returned on any failure, and bindWebBinding treats it as missing.
        String utdid = "";
        try {
            utdid = UTDevice.getUtdid(JarvisEngine.getInstance().getContext());
        } catch (Exception e) {
        }
        return utdid;
    }

    static void bindWebBinding(String webBindingId, String utdid) {
        if (TextUtils.isEmpty(webBindingId) || TextUtils.isEmpty(utdid)) {
            Log.e("JarvisGraphDebugger", "webBindingId or utdid is empty!!");
            return;
        }
        new AccsBindingTask(webBindingId, utdid).execute();
    }

    static void addDebugConfig(String configFileUrl, String configRaw) {
        // A null array means the raw text could not be converted. This is also the path taken when
        // the downloaded text was empty.
        JSONArray configArray = ConfigConverter.buildConfigArray(configRaw, configFileUrl);
        if (configArray == null) {
            Log.e("JarvisGraphDebugger", "add debug config error!");
            showToast(JarvisEngine.getInstance().getContext(), "图化更新模型失败");
            return;
        }

        JarvisEngine.getInstance().getConfigManager().addConfigs(configArray.toString());

        try {
            String configJson = configArray.toString(2);
        } catch (JSONException e) {
            String configJson = configArray.toString();
        }


        showToast(JarvisEngine.getInstance().getContext(), "图化更新模型成功");
    }

    /**
     * The toast is posted to the main looper because Toast needs a looper thread, so callers on
     * background threads are supported. A null context or empty text is only logged.
     */
    static void showToast(final Context context, final String text) {
        if (context == null) {
            Log.e("JarvisGraphDebugger", "showToast: context is null!");
            return;
        }

        if (TextUtils.isEmpty(text)) {
            Log.e("JarvisGraphDebugger", "showToast: text is empty!");
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
