/*
 * Routes a JS API call into the Compass JS bridge and turns the outcome into a JSApiResult for the
 * caller. invokeApi first requires CompassController to report a successful init. It then splits
 * the method name into class and action, builds a CompassJSBridgeContext from the app context and
 * the shared static container, and hands everything to JSBridgeManager.execute with a callback.
 * Success is wrapped as {"success":true,"data":...} with status OK. Bridge failures, init failure
 * and thrown exceptions all go through sendErrorResult as {"success":false,"message":...} with
 * UNKNOWN_ERROR.
 */
package compass;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.app.CompassJSBridgeContext;
import com.uc.compass.base.Log;
import com.uc.compass.export.WebCompass;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.JSBridgeManager;
import com.alrivik.feature.compass.CompassController;

import appenv.AppEnvironment;
import jssdk.ResultCallback;

public class CompassJsBridge {
    //通过该变量获取当前Compass宿主的信息
    static WebCompass.IContainer container;

    /**
     * 输出CompassJsapi调用错误信息
     * @param description 错误信息
     * @param resultCallback 回调接口
     */
    static void reportErrorMessage(String description, ResultCallback resultCallback) {
        // Delegates to sendErrorResult, so a null callback makes the error report a silent no-op.
        sendErrorResult(description, resultCallback);
    }

    // 私有方法，用于发送错误结果。
    private static void sendErrorResult(String description, ResultCallback resultCallback) {
        //如果resultCallback不为null，则执行以下操作：
        if (resultCallback != null) {
            //创建一个名为result的JSONObject对象。
            JSONObject result = new JSONObject();
            //在result中添加键为"success"，值为false的JSON对象。
            result.put("success", false);
            //在result中添加键为"message"，值为description的JSON对象。
            result.put("message", description);
            //使用resultCallback的onResult方法将结果作为JSApiResult对象传递，并指定结果状态为UNKNOWN_ERROR。
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result.toJSONString()));
        }
    }

    /**
     * 调用Compass jsapi
     *
     * @param param          调用参数
     * @param resultCallback 回调接口
     */
    public static void invokeApi(org.json.JSONObject param, ResultCallback resultCallback) {
        //汇流环境初始化状态
        boolean compassInitSuccess = CompassController.getInstance().initCompassPars();

        // 如果初始化失败
        if (!compassInitSuccess) {
            // 抛错给调用者
            sendErrorResult("Compass init failed", resultCallback);
            return;
        }

        // 从传入的JSON对象中获取"method"和"params"字段的值。
        String method = param.optString("method");
        // params is passed on as a raw string. The method string must split into exactly three
        // dot-separated parts: "compass.storage.get" gives className "storage" and action "get",
        // and the first part is never read.
        String params = param.optString("params");

        // 它将方法字符串按照点号分割为多个部分，并将结果存储在一个字符串数组中。
        String[] split = method.split("\\.");

        //如果分割后的数组长度不为3 或者params为null，则执行以下操作：
        if (split.length != 3 || null == params) {
            //将结果状态设置为UNKNOWN_ERROR。
            JSApiResult.JsResultStatus jsResultStatus = JSApiResult.JsResultStatus.UNKNOWN_ERROR;
            //使用resultCallback的onResult方法将结果作为JSApiResult对象传递，并附带错误信息。
            resultCallback.onResult(new JSApiResult(jsResultStatus, "Method or Params format error"));
            // This error payload is plain text rather than the JSON object used by the other
            // failures. Here and in onSuccess resultCallback is called directly, so only the paths
            // through sendErrorResult accept a null callback.
            return;
        }

        //从分割后的数组中获取中间部分作为类名。
        final String className = split[1];
        //从分割后的数组中获取最后一部分作为动作（action）。
        final String action = split[2];
        //获取应用程序上下文。
        Context context = AppEnvironment.getApp();
        // container is shared by every call; when it is still null it is set to an
        // EmptyCompassContainer and kept afterwards, so CompassJSBridgeContext always receives a
        // non-null container.
        if (container == null) {
            container = new EmptyCompassContainer();
        }
        //创建一个 CompassJSBridgeContext 对象，用于封装JS Bridge的上下文信息。
        CompassJSBridgeContext compassContext = new CompassJSBridgeContext(context, container);
        // Receives the bridge's outcome; both branches answer the same resultCallback.
        IDataCallback<Object> dataCallback = new IDataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject result = new JSONObject();
                result.put("success", true);
                // data is stored as given and serialized by fastjson together with the success
                // flag.
                result.put("data", data);
                JSApiResult apiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, result.toJSONString());
                resultCallback.onResult(apiResult);
            }
            @Override
            public void onFail(String message) {
                reportErrorMessage(message, resultCallback);
            }
        };
        // Exceptions from execute are logged and reported to the callback as an error.
        try {
            JSBridgeManager.execute(compassContext, null, className, action, params, dataCallback);
        } catch (Exception e) {
            Log.e("UCApiToCompassApi", "invoke compass api error", e);
            sendErrorResult("invoke compass api error", resultCallback);
        }
    }
}
