/*
 * Runs the study deeplink flow. matches() starts login and binding, and after authorization opens
 * a single-photo capture with cropping. The JSON result of that capture becomes query parameters
 * on an AI search entry URL read from CMS, and that URL is opened in a web window. Control passes
 * from matches to AuthorizeResultHandler, AuthorizeCallback, CameraJsApiHandler.openTakePhoto,
 * handleCaptureResult and then openCropResult. The notify_search extra travels along as a boolean
 * and decides whether NOTIFY_SEARCH is sent when the flow ends without opening that page.
 */
package aidialog.study;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.context2.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

public class AIDialogStudyHandler implements CachedAdMatcher {
    /**
     * Requires status 1; any other status, including a missing one, is logged and dropped. The
     * first element of data and the first of crop_data each supply one image_cache_id. For
     * example, {"status":1,"data":[{"image_cache_id":"a"}],"crop_data":[{"image_cache_id":"b"}]}
     * adds image_cache_id=a and crop_image_cache_id=b. Unparseable JSON, or a first element that
     * is not an object, ends in the catch, so no window opens.
     */
    private void openCropResult(String resultJson) {
        try {
            JSONObject resultObject = new JSONObject(resultJson);
            if (resultObject.optInt("status", 0) != 1) {
                ULog.e("AIDialog", "capture-crop error " + resultJson);
                return;
            }
            String paramConfig = CMSService.getInstance().getParamConfig("cms_ai_search_entry_url", "https://ai-entry.example/blm/ala-788/index?uc_param_str=utkpddprfrlo&uc_biz_str=qk_enable_gesture%3Atrue%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3AHANDLEBACKEVENT%401&source=qk_search");
            if (CameraDevSettings.isPubEnv()) {
                paramConfig = paramConfig.replace("https://ai-entry.example", "https://pre.ai-entry.example");
            }
            JSONArray dataArray = resultObject.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                // A missing image_cache_id key gives "" from optString, so the parameter is still
                // added, with an empty value.
                paramConfig = URLUtil.addParam(paramConfig, "image_cache_id", dataArray.optJSONObject(0).optString("image_cache_id"), true);
            }
            JSONArray cropArray = resultObject.optJSONArray("crop_data");
            if (cropArray != null && cropArray.length() > 0) {
                paramConfig = URLUtil.addParam(paramConfig, "crop_image_cache_id", cropArray.optJSONObject(0).optString("image_cache_id"), true);
            }
            ULog.e("AIDialog", "capture-crop error " + resultJson);
            // The finished URL is carried in the channel field to the OPEN_WEB_WINDOW message.
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.progressStyle = 1;
            webWindowParams.channel = paramConfig;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }

    /**
     * Sends NOTIFY_SEARCH at most once, and only when notifySearch is true and no crop result was
     * handed on: either a non-OK status or an OK status with an empty result string. A non-empty
     * OK result goes to openCropResult and returns without notifying. A throw before isOk is set
     * still notifies in the catch before it is rethrown.
     */
    public static void handleCaptureResult(AIDialogStudyHandler handler, boolean notifySearch, JSApiResult result) {
        boolean isOk = false;
        try {
            if (result.getStatus() != JSApiResult.JsResultStatus.OK) {
                ULog.e("AIDialog", "capture-crop error " + result.getResult());
                if (!notifySearch) {
                    return;
                }
            } else {
                String resultJson = result.getResult();
                if (!TextUtils.isEmpty(resultJson)) {
                    isOk = true;
                    handler.openCropResult(resultJson);
                    return;
                }
                if (!notifySearch) {
                    return;
                }
            }
        } catch (Throwable th) {
            if (notifySearch && !isOk) {
                EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_SEARCH);
            }
            throw th;
        }
        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_SEARCH);
    }

    /**
     * Always returns true, even when building the parameters or starting authorization throws; the
     * photo flow runs later through callbacks.
     */
    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        JSONObject photoParams = new JSONObject();
        try {
            ULog.i("AIDialog", "handle  study deeplink " + adRequestParams.getRequestId());
            photoParams.put("maxCount", 1);
            photoParams.put("doCrop", true);
            photoParams.put("style", "study");
            // Only the exact string "1" turns notification on; a missing extra or any other value
            // leaves it off.
            boolean notify_search = "1".equals(adRequestParams.getExtra("notify_search"));
            ULog.i("AIDialog", "start authorize ");
            QuarkAiAuthorizeHelper.loginAndBind(new AuthorizeResultHandler(new AuthorizeCallback(this, photoParams, notify_search)));
        } catch (Exception e) {
            Logger2.error("", e);
        }
        return true;
    }
}
