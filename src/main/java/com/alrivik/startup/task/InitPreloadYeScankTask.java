/*
 * Startup task whose execute only reads DimenConstants.DEFAULT_ICON_SIZE and returns.
 * preloadH5Compass builds a compass.prerender.add request for CompassJsBridge with prefix URL
 * matching, relay mode and a delay of 2. Its result callback reads the result and data without
 * using them.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.base.jssdk.JSApiResult;

import java.util.Objects;

import org.json.JSONObject;

import jssdk.ResultCallback;

import compass.CompassJsBridge;

import renneto.DimenConstants;

public class InitPreloadYeScankTask extends StartUpTask {

    public InitPreloadYeScankTask(int type) {
        super(type, "InitPreloadYeScank");
    }

    @Override
    public Void execute() {
        // 触发 DimenConstants 类初始化
        int dimen = DimenConstants.DEFAULT_ICON_SIZE;
        return null;
    }

    //预加载页面
    private void preloadH5Compass() {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "compass.prerender.add");

            JSONObject params = new JSONObject();
            params.put("url", "https://m.docs.example/blm/scan-service-worker-971/index");
            params.put("match", "prefix");
            params.put("mode", "relay");
            params.put("delay", 2);
            // params is nested as its JSON string form rather than as an object, so the bridge
            // receives it as a string field.
            object.put("params", params.toString());

            CompassJsBridge.invokeApi(object, new ResultCallback() {
                @Override
                public void onResult(JSApiResult jsApiResult) {
                    jsApiResult.getResult();
                    Objects.toString(jsApiResult.getData());
                }
            });
        } catch (Exception e) {
        }
    }
}
