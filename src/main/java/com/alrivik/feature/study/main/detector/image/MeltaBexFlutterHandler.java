/*
 * Dispatches Flutter method-channel calls for the scanning pages. It shows or restores the
 * navigation bar, opens the eraser or word extraction for an image, and checks whether an image
 * contains text. Each call's arguments are wrapped in a fastjson JSONObject, and each handled
 * branch replies through buildResponse's code, msg and data envelope. The image operations each
 * create a fresh MeltaBexDetector and set its entry before calling its open method.
 */
package com.alrivik.feature.study.main.detector.image;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;

import app.context2.AppContextHolder;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 *  flutter侧扫王相关功能的主入口
 * */
public class MeltaBexFlutterHandler implements MethodChannel.MethodCallHandler {

    /**
     * Always sets code 0 and msg "success", and only data changes; buildResponse("success") puts
     * "success" under data.
     */
    public static JSONObject buildResponse(@NonNull Object data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("msg", "success");
        jsonObject.put("data", data);
        return jsonObject;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        String method = call.method;
        // The arguments are cast to a Map, so an argument that is not a map throws
        // ClassCastException before any branch runs.
        JSONObject paramMap = new JSONObject((Map<String, Object>) call.arguments());
        // Unmatched method names are answered with notImplemented.
        switch (method){
            // PageAppear and PageDisappear reply with success once the navigation bar is handled.
            case "PageAppear":
                Object currentActivity = AppContextHolder.getCurrentActivity();
                // Without a current Activity the navigation bar is left alone, but success is
                // still sent.
                if (currentActivity instanceof Activity) {
                    Activity activity = (Activity) currentActivity;
                    NavigationBarManager.getInstance().showNavigationBar(activity, Color.BLACK, NaviBarIconMode.LIGHT);
                }
                result.success(MeltaBexFlutterHandler.buildResponse("success"));
                break;
            case "PageDisappear":
                Object currentActivity1 = AppContextHolder.getCurrentActivity();
                // As with PageAppear, success is replied even when no Activity is available.
                if (currentActivity1 instanceof Activity) {
                    Activity activity = (Activity) currentActivity1;
                    NavigationBarManager.getInstance().restoreNavigationBar(activity);
                }
                result.success(MeltaBexFlutterHandler.buildResponse("success"));
                break;
            case "openErase":
                String imagePath = paramMap.getString("imagePath");
                String entry = paramMap.getString("entry");
                String payEntry = paramMap.getString("payEntry");
                MeltaBexDetector detector = MeltaBexDetector.create();
                detector.setEntry(entry);
                // An empty or missing payEntry falls back to "camera_pic_preview_eraser", and any
                // non-empty value is used as given.
                final String entryText = TextUtils.isEmpty(payEntry) ? "camera_pic_preview_eraser" : payEntry;
                detector.openEraserWithEntry(imagePath, entryText);
                // Missing keys give null strings; a null or empty imagePath makes
                // openEraserWithEntry return without opening, yet success is still replied.
                result.success(MeltaBexFlutterHandler.buildResponse("success"));
                break;
            case "openExtractWord":
                String imagePath1 = paramMap.getString("imagePath");
                String entry1 = paramMap.getString("entry");
                MeltaBexDetector detector1 = MeltaBexDetector.create();
                detector1.setEntry(entry1);
                detector1.openWordExtract(imagePath1);
                // openWordExtract also ignores an empty path, and success is replied either way.
                result.success(MeltaBexFlutterHandler.buildResponse("success"));
                break;
            case "analyzeImage":
                String imagePath2 = paramMap.getString("imagePath");
                MeltaBexDetector detector2 = MeltaBexDetector.create();
                // addTempFile only records the path for a later onDestroy on this detector
                // instance.
                detector2.addTempFile(imagePath2);
                // The CMS switch defaults to "1". With "1", the TEXT name is replied at once and
                // no detection runs; any other value runs detectHaveWord and replies from its
                // callback.
                String haveWord = CMSService.getInstance().getParamConfig("cms_camera_content_doc_detect", "1");
                if ("1".equals(haveWord)) {
                    result.success(MeltaBexFlutterHandler.buildResponse(QSClassifyDetector.Classify.TEXT.getName()));
                } else {
                    detector2.detectHaveWord(imagePath2, new ValueCallback<Classify>() {
                        @Override
                        public void onReceiveValue(Classify value) {
                            // The callback can fire synchronously, with UNKNOWN when the model is
                            // not yet downloaded, or later from the posted classification result;
                            // either way value.getName() becomes the data field.
                            result.success(MeltaBexFlutterHandler.buildResponse(value.getName()));
                        }
                    });
                }
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
