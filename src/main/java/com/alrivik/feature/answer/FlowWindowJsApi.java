/*
 * Runs the flowWindow.* calls that the answer page makes, choosing a branch by exact function
 * name. These branches move the app to the back, open a page in BrowserActivity, close the
 * container, show an image viewer overlay, report permission and active state, close the
 * screen-capture service, and read or toggle clean mode. Auth checks are delegated to
 * JsSdkManager. Most branches report OK through resultCallback, but showImageViewer and unknown
 * names never call it, and execute always returns "".
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.answer.ScreenCaptureManager;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.support.KeyValueStore;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;
import com.alrivik.BrowserActivity;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryParams;
import com.ucweb.common.util.thread.ThreadManager;

import device.compat.PermissionUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class FlowWindowJsApi implements JsApiExecutor {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        // Authorization is decided entirely by JsSdkManager for the given arguments.
        return JsSdkManager.getInstance().checkAuth(s, s1, s2);
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        // Returns true for every function name, so every call is requested on the main thread.
        return true;
    }

    @Override
    public String execute(String funcName, JSONObject data, int callbackId, String objectId, ResultCallback resultCallback) {
        if (TextUtils.equals(funcName, "flowWindow.activityMoveToBack")) {
            // 点击关闭按钮或者点击结果展示区域
            EventDispatcher.getInstance().sendMessage(MessageIds.MOVE_TO_BACK);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(funcName, "flowWindow.openPageUrl")) {
            // 打开 H5 页面
            int maxHeight = AnswerAssistManager.maxHeight;
            final Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, BrowserActivity.class);
            // The page's whole JSON argument is passed on as a string extra, leaving
            // BrowserActivity to parse it.
            intent.putExtra("key_open_page_url_args", data.toString());
            intent.setAction(Intent.ACTION_MAIN);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppContextHolder.getContext().startActivity(intent);
            // The assistant manager is switched to state 3 only after the activity start has been
            // requested.
            AnswerAssistManager.getInstance().switchState(3);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(funcName, "flowWindow.closeWindow")) {
            // 关闭流式窗口
            AnswerAssistManager.getInstance().removeContainer();
            // The container is removed first, and the manager then moves to state 1.
            AnswerAssistManager.getInstance().switchState(1);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(funcName, "flowWindow.showImageViewer")) {
            ArrayList<GalleryItem> galleryItemList = new ArrayList<>();
            if (data.has("data")) {
                JSONArray jsonArray = data.optJSONArray("data");
                // A missing or non-array "data" value gives a null array, and the null check turns
                // the loop into a no-op.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    String title = item.optString("title");
                    String picUrl = item.optString("picUrl");
                    // One item without a title or picUrl aborts the whole call. It returns "" with
                    // no viewer shown and no result sent, even when earlier items were valid.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(picUrl)) {
                        return "";
                    }
                    int itemType = item.optInt("itemType");
                    GalleryItem.Type type;
                    // Only itemType 2 becomes IMAGE. Every other value becomes GIF, including a
                    // missing field, which optInt reads as 0.
                    if (2 == itemType) {
                        type = GalleryItem.Type.IMAGE;
                    } else {
                        type = GalleryItem.Type.GIF;
                    }
                    GalleryItem galleryItem = new GalleryItem(title, picUrl, type);
                    galleryItemList.add(galleryItem);
                }
            }
            // A missing index reads as 0.
            int index = data.optInt("index");
            String[] buttons = null;
            if (data.has("buttons")) {
                JSONArray jsonArray = data.optJSONArray("buttons");
                buttons =new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // An entry that optString yields as null leaves that slot of the array null.
                    String button = jsonArray.optString(i, null);
                    if (button != null)
                        buttons[i] = button;
                }
            }
            // The viewer is posted only when at least one valid item was parsed. An empty or
            // missing list shows nothing.
            if (!galleryItemList.isEmpty()) {
                GalleryParams galleryPreview = new GalleryParams(galleryItemList);
                galleryPreview.setIndex(index);
                galleryPreview.setButtons(buttons);
                // The viewer is shown through ThreadManager rather than directly inside execute.
                ThreadManager.post(2, new ImageViewerShowTask(galleryPreview));
            }
        } else if (TextUtils.equals(funcName, "flowWindow.checkPermission")) {
            Context context = AppContextHolder.getContext();
            // 是否有 float 窗口权限
            boolean hasPermission = PermissionUtils.hasFloatWindowPermission(context);
            String extra = "";
            // 是否已经开启了整个流式窗口功能
            boolean hasShowFlowWindow = AnswerAssistManager.getInstance().isActive();
            try {
                JSONObject object = new JSONObject();
                object.put("hasPermission", hasPermission);
                object.put("hasShowFlowWindow", hasShowFlowWindow);
                // A typical payload is {"hasPermission":true,"hasShowFlowWindow":false}. If
                // building it fails, the error is logged and OK is still sent with an empty
                // payload.
                extra = object.toString();
            } catch (Exception e) {
                Logger2.error("", e);
            }
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, extra));
        } else if (TextUtils.equals(funcName, "flowWindow.closeFlowWindow")) {
            // 关闭流式窗口
            ScreenCaptureManager.getInstance().closeService();
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(funcName, "flowWindow.checkCleanMode")) {
            // H5 来判断流式窗口是否是处于精简模式
            @SuppressWarnings("UnnecessaryLocalVariable")
            boolean cleanMode = KeyValueStore.getInstance().getBoolean("answer_flow_window_clean_mode", false);
            JSONObject object = new JSONObject();
            try {
                object.put("open", cleanMode);
            } catch (Throwable ignore) {
            }
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, object.toString()));
        } else if (TextUtils.equals(funcName, "flowWindow.openCleanMode")) {
            // Enabling and disabling clean mode are left entirely to the assistant manager.
            AnswerAssistManager.getInstance().enableCleanMode();
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(funcName, "flowWindow.closeCleanMode")) {
            AnswerAssistManager.getInstance().disableCleanMode();
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        // Results reach the page only through resultCallback. The return value is always empty.
        return "";
    }
}
