package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.filebrowser.FileExtUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.platform.base.util.DeviceInfo;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

import org.json.JSONObject;


import app.context2.AppContextHolder;
import jsapi.JsApiHandler;
import jssdk.JsCallback;

/**
 * Serves the "base." JS calls (and the few other names JsApiRegistrar lists with them): version,
 * screen and clock queries, the page's simple key store, vibration and the page's button dialog.
 * A name whose device feature is not in this build answers INVALID_METHOD ("not supported").
 */
public class JSApiBaseHandler implements JsApiHandler {

    /** Preferences file of the page's base.saveSimpleKey / base.getSimpleKey store. */
    private static final String SIMPLE_KEY_PREFS = "jsapi_base_simple_key";
    /** Preferences file of the memo variant (base.saveMemoSimpleKey / base.getMemoSimpleKey). */
    private static final String MEMO_KEY_PREFS = "jsapi_base_memo_simple_key";
    private static final long DEFAULT_VIBRATE_MS = 50;

    @Override
    public boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return true;
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        if (args == null) {
            args = new JSONObject();
        }
        Context context = AppContextHolder.getContext();
        try {
            switch (apiName == null ? "" : apiName) {
                case "base.getVersion":
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("version", DeviceInfo.getVersionName(context)));
                    break;
                case "base.getDpi":
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("dpi", context.getResources().getDisplayMetrics().densityDpi));
                    break;
                case "base.isLargeScreen":
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("isLargeScreen",
                            context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                                    || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                                    >= Configuration.SCREENLAYOUT_SIZE_LARGE));
                    break;
                case "base.uptimeMillis":
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("uptimeMillis", SystemClock.uptimeMillis()));
                    break;
                case "base.isImageSuffix":
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("isImage", FileExtUtil.isImageFile(null, args.optString("path"))));
                    break;
                case "base.getSimpleKey":
                case "base.getMemoSimpleKey": {
                    String key = args.optString("key");
                    if (TextUtils.isEmpty(key)) {
                        reply(callback, JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject());
                        break;
                    }
                    String value = prefs(context, apiName).getString(key, "");
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject().put("key", key).put("value", value));
                    break;
                }
                case "base.saveSimpleKey":
                case "base.saveMemoSimpleKey": {
                    String key = args.optString("key");
                    if (TextUtils.isEmpty(key)) {
                        reply(callback, JSApiResult.JsResultStatus.INVALID_PARAM, new JSONObject());
                        break;
                    }
                    prefs(context, apiName).edit().putString(key, args.optString("value")).apply();
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
                    break;
                }
                case "base.vibrate": {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        vibrator.vibrate(args.optLong("duration", DEFAULT_VIBRATE_MS));
                    }
                    reply(callback, JSApiResult.JsResultStatus.OK, new JSONObject());
                    break;
                }
                case "base.showDialog":
                    if (callback == null) {
                        break;
                    }
                    new Handler(Looper.getMainLooper()).post(new ShowDialogTask(this, callback::onResult, args));
                    break;
                default:
                    reply(callback, JSApiResult.JsResultStatus.INVALID_METHOD, "not supported");
                    break;
            }
        } catch (Exception e) {
            reply(callback, JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
        }
        return "";
    }

    private static SharedPreferences prefs(Context context, String apiName) {
        return context.getSharedPreferences(apiName.contains("Memo") ? MEMO_KEY_PREFS : SIMPLE_KEY_PREFS, Context.MODE_PRIVATE);
    }

    private static void reply(JsCallback callback, JSApiResult.JsResultStatus status, JSONObject data) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, data));
        }
    }

    private static void reply(JsCallback callback, JSApiResult.JsResultStatus status, String data) {
        if (callback != null) {
            callback.onResult(new JSApiResult(status, data));
        }
    }

    /**
     * The base.showDialog dialog: a title, a message and the page's action buttons, the first two as the
     * dialog's first and second buttons (DialogClickListener answers their index).
     */
    public class TwoTextDialog extends ProDialog {

        public TwoTextDialog(Context context) {
            super(context);
        }

        public void addButtons(String[] titles, int[] types) {
            int[] ids = {ProDialog4.FIRST_BUTTON_ID, ProDialog4.SECOND_BUTTON_ID};
            for (int i = 0; i < titles.length && i < ids.length; i++) {
                addButton(titles[i], ids[i], null);
            }
        }
    }
}
