/*
 * Builds log-upload requests and relays upload parameters. dispatchUploadMessage copies six named
 * parameters from a UCLink action into a Bundle and posts it under the ULOG_UPLOAD message id.
 * buildUploadJson turns such a Bundle into a JSON string, and putParam fills any missing or empty
 * value with a default.
 */
package ulog.upload;

import android.os.Bundle;
import android.text.TextUtils;

import com.uc.channelsdk.activation.export.UCLink;
import com.rallevo.uploader.utils.ULogDateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class UlogUploadHelper {

    private static String getParamValue(UCLink.Action action, String paramKey) {
        String res = "";
        // Any Throwable from the action leaves the empty string, so one failing key does not stop
        // the others from being read.
        try {
            res = action.getParameterValue(paramKey);
        } catch (Throwable throwable) {
            // ignore
        }
        return res;
    }

    public static String buildUploadJson(Bundle bundle) {
        Map<String, String> jsonMsgMap = new HashMap<>(7);
        putParam(jsonMsgMap, bundle, "process", "all");
        putParam(jsonMsgMap, bundle, "net", "all");
        putParam(jsonMsgMap, bundle, "w_triggerid", "wpk_qrcode");
        // A fresh random task id is generated on every call and used unless the bundle supplies a
        // non-empty one.
        putParam(jsonMsgMap, bundle, "w_taskid", UUID.randomUUID().toString());
        // Without an extra value in the bundle, the key maps to null.
        putParam(jsonMsgMap, bundle, "extra", null);
        int defaultValue = ULogDateUtils.DEFAULT_VALUE;
        String day = ULogDateUtils.formatDay(new Date(System.currentTimeMillis()));
        // Default times append 00 and 24 to today's formatDay string: if that string is D,
        // begin_time becomes D00 and to_time becomes D24.
        putParam(jsonMsgMap, bundle, "begin_time", day + "00");
        putParam(jsonMsgMap, bundle, "to_time", day + "24");
        JSONObject jsonObject = new JSONObject(jsonMsgMap);
        String jsonMsg = jsonObject.toString();
        return jsonMsg;
    }

    public static void dispatchUploadMessage(UCLink.Action action) {
        Bundle bundle = new Bundle();
        bundle.putString("net", getParamValue(action, "net"));
        bundle.putString("process", getParamValue(action, "process"));
        bundle.putString("w_taskid", getParamValue(action, "w_taskid"));
        bundle.putString("w_triggerid", getParamValue(action, "w_triggerid"));
        bundle.putString("begin_time", getParamValue(action, "begin_time"));
        bundle.putString("to_time", getParamValue(action, "to_time"));
        EventDispatcher.getInstance().sendMessage(MessageIds.ULOG_UPLOAD, 0, 0, bundle);
    }

    /**
     * The default is used when the bundle is null or empty, lacks the key, or holds null or an
     * empty string there. Otherwise the bundle's string is used; for example, a w_taskid of ""
     * gets the new UUID.
     */
    private static void putParam(Map<String, String> jsonMsgMap, Bundle paramBundle, String key, String defaultValue) {
        if (null == paramBundle
                || paramBundle.isEmpty()
                || !paramBundle.containsKey(key)
                || TextUtils.isEmpty(paramBundle.getString(key))) {
            jsonMsgMap.put(key, defaultValue);
        } else {
            jsonMsgMap.put(key, paramBundle.getString(key));
        }
    }
}
