/*
 * Handles the WX_IMPORT message by checking its ImportParams, confirming that WeChat is installed,
 * and, for the "image" type, starting an ImageWxImportHandler through launchMiniProgram. The
 * missing-app and unsupported-type cases answer the ResultCallback at once. The image path answers
 * only when the handler reports back, with a JSON payload built on a ThreadManager thread. Every
 * reply uses JSApiResult status OK, so success or failure travels in the payload's "status" field
 * (1 or 0). mImportHandler holds the running handler from launch until its callback fires.
 */
package com.alrivik.feature.wximport;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.wximport.BaseWxImportHandler;
import com.alrivik.feature.study.wximport.ImageWxImportHandler;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import account.ids.ToolbarItemIds;

import jssdk.ResultCallback;
import app.context2.Logger2;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXImportController extends BaseController {
    /**
     * Set in doImageImport and cleared first thing in the handler callback, so it is non-null only
     * while an import is pending.
     */
    private BaseWxImportHandler mImportHandler;

    /**
     * Carried in msg.obj; type defaults to "image" and maxCount to 0, which both launches with
     * limit -1 and makes any positive valid-image count exceed the cap.
     */
    public static final class ImportParams {
        public ResultCallback callback;
        public int maxCount = 0;
        public String type = "image";
    }

    /**
     * 处理微信导入消息
     *
     * @param msg msg.obj 为 {@link ImportParams}
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId == ToolbarItemIds.WX_IMPORT) {
            // instanceof is also false for a null msg.obj, so a missing parameter is only logged
            // and nobody is answered.
            if (!(msg.obj instanceof ImportParams)) {
                Logger2.e("the param of wx_import should not be null");
                return;
            }
            final ImportParams param = (ImportParams) msg.obj;
            if (param.callback == null) {
                Logger2.e("the callback of wx_import should not be null");
                return;
            }
            // The install check runs before the type check, so with WeChat absent even an
            // unsupported type is reported as "not install wechat".
            if (!BaseWxImportHandler.isWxInstalled()) {
                ToastManager.getInstance().showToast(R.string.not_install_app, Toast.LENGTH_SHORT);
                param.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, generateImageFailResult("not install wechat")));
                return;
            }
            // TextUtils.equals is null-safe; a null type falls to the else branch and yields "not
            // support import type null".
            if (TextUtils.equals(param.type, "image")) {
                doImageImport(param);
            } else {
                param.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, generateImageFailResult("not support import type " + param.type)));
            }
        }
    }

    private void doImageImport(@NonNull ImportParams param) {
        ImageWxImportHandler imageWxImport = new ImageWxImportHandler();
        mImportHandler = imageWxImport;
        // The callback is registered before launchMiniProgram so it is already in place when the
        // handler reports.
        imageWxImport.setCallback(success -> {
            mImportHandler = null;
            // The payload is built and delivered on a ThreadManager thread rather than the thread
            // that invoked the callback.
            ThreadManager.execute(() -> {
                JSONObject result = new JSONObject();
                JSONArray images = new JSONArray();
                try {
                    result.put("status", success ? 1 : 0);
                    result.put("isLogin", CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED);
                    // Without both conditions the payload carries only status and isLogin.
                    // Example: maxCount 9 with 12 valid images forces status 0 and a toast
                    // formatted with 9; with 5 images it adds sorted data and max_count 9.
                    if (success && imageWxImport.hasFailedTask()) {
                        int totalCount = imageWxImport.countValidImages();
                        if (totalCount > param.maxCount) {
                            result.put("status", 0);
                            ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.WXImportController_899f19d7), param.maxCount), 1);
                        } else {
                            imageWxImport.fillImageArray(images);
                            result.put("data", ImagePickerViewModel.sortByModifyTime(images));
                            result.put("max_count", param.maxCount);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException("", e);
                } finally {
                    // Runs even after an exception in the try block, so the caller receives
                    // whatever keys were put before it, and a throwing callback is only logged.
                    try {
                        param.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    } catch (Exception e) {
                        Logger2.logException("", e);
                    }
                }
            });
        });
        // A maxCount of 0 or 1 becomes -1; 9 stays 9.
        int limit = param.maxCount <= 1 ? -1 : param.maxCount;
        imageWxImport.launchMiniProgram(limit);
    }

    /**
     * Builds the status-0 payload with a message; a JSONException is ignored, so a partly filled
     * object can be returned.
     */
    private JSONObject generateImageFailResult(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", 0);
            result.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return result;
    }

    @Override
    public void onNotification(int msgId, Message msg) {

    }
}
