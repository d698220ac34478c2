/*
 * Handles two messages for the cloud note and AR camera flow. OPEN_AR_CAMERA records the caller's
 * call_id and opens a web window at the AR camera URL. SAVE_TO_CLOUD_NOTE turns the payload's
 * text_lines into note content and caches it in JsonPayloadCache under a time-based id. It then
 * either notifies the waiting camera call with that id (when from_scene is "camera_snapshot") or
 * opens the new note page with it. The call id is shared state, so the camera open must come
 * before its snapshot save.
 */
package com.alrivik.feature.tellenor;

import android.os.Message;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import codec.UrlCodec;
import app.json2.JsonPayloadCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class TelleNorController extends BaseController {
    /**
     * ARCAMERA_URL is the base of the default AR camera link; OPEN_NEW_NOTE_DEEPLINK carries the
     * markers 8888 and 9999, which openNewNotePage replaces with the scene and the data id.
     */
    private static final String ARCAMERA_URL = "http://www.app-entry.example?qk_biz=brivanix&qk_module=open";
    private static final String OPEN_NEW_NOTE_DEEPLINK = "http://www.app-entry.example?qk_biz=cloud_note&qk_module=editpage&qk_tech=flutter&qk_params=%7B%22action%22%3A%22new%22%2C%22type%22%3A%22richtext%22%2C%22dataSrcId%22%3A%229999%22%2C%22scene%22%3A%228888%22%7D";
    private static final String KEY_ORIGIN = "origin";
    private static final String KEY_TRANSLATION = "traslation";
    private static final String BROCCOLI_URL = "https://h5.pages.example/apps/APP_ID_PLACEHOLDER/routes/9yWCItT5d?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd&withtabs=duguang&withsubtabs=word&entry=yunbiji";

    /**
     * Call id from the last OPEN_AR_CAMERA, cleared after a camera_snapshot save uses it; when it
     * is null or empty, the notification is skipped.
     */
    private String mCurrentCallId;

    @Override
    public void onNotification(int type, Message message) {
    }

    @Override
    public void onMessage(int type, Message message) {
        // message.obj must be a JSONObject for both handled types.
        if (type == MessageIds.SAVE_TO_CLOUD_NOTE) {
            JSONObject jsonObject = (JSONObject) message.obj;
            handleSaveToTelleNor(jsonObject);
        } else if (type == MessageIds.OPEN_AR_CAMERA) {
            JSONObject jsonObject = (JSONObject) message.obj;
            openARCamera(jsonObject);
        }
    }

    private void handleSaveToTelleNor(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Content is cached before branching, so the id sent to either the camera call or the note
        // page already has data behind it. A business with no parser still caches a builder
        // holding only the save path.
        try {
            JsonPayloadCache.ContentBuilder builder = new JsonPayloadCache.ContentBuilder();
            builder.setSavePath(jsonObject.optString("save_path"));
            parseData(builder, jsonObject);
            String from = jsonObject.optString("from_scene");
            String id = genDataId();
            JsonPayloadCache.getInstance().put(id, builder.build());
            if ("camera_snapshot".equals(from)) {
                // Clearing the id after use means a second snapshot save without a new camera open
                // sends nothing.
                sendNotification(id, mCurrentCallId);
                mCurrentCallId = null;
            } else {
                openNewNotePage(id, jsonObject.optString("business"));
            }
        } catch (Exception e) {
        }
    }

    private void openARCamera(JSONObject jsonObject) {
        try {
            mCurrentCallId = jsonObject.optString("call_id");
            // optInt gives 0 when other_scene is missing, so a missing value counts as the main
            // page.
            int scene = jsonObject.optInt("other_scene");
            WebWindowParams wvParams = new WebWindowParams();
            wvParams.channel = getARCameraUrl(scene == 0);
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, wvParams);
        } catch (Exception e) {
        }
    }

    private String genDataId() {
        // The id is the current time in milliseconds, as a string.
        return String.valueOf(System.currentTimeMillis());
    }

    private void openNewNotePage(String id, String scene) {
        // For scene "scan" and id "123", the 8888 and 9999 markers in the encoded params become
        // those values.
        String deeplink = OPEN_NEW_NOTE_DEEPLINK.replace("8888", scene).replace("9999", id);
        WebWindowParams params = new WebWindowParams();
        params.channel = deeplink;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }

    private String getARCameraUrl(boolean isMainPage) {
        // A non-main page adds &cnfs=result_page. The URL is then put in a JSON object under
        // "url", URL-encoded, and appended as qk_params to ARCAMERA_URL, and that link is passed
        // as the fallback for the tellenor_arcamera_url config value.
        StringBuilder broccoli = new StringBuilder(BROCCOLI_URL);
        if (!isMainPage) broccoli.append("&cnfs=result_page");
        JSONObject urlParams = new JSONObject();
        try {
            urlParams.put("url", broccoli.toString());
        } catch (JSONException e) {
        }
        String params = UrlCodec.encode(urlParams.toString());
        String template = CDParamsService.getInstance().getParamConfig("tellenor_arcamera_url", ARCAMERA_URL + "&qk_params=" + params);
        return template;
    }

    private void parseData(JsonPayloadCache.ContentBuilder builder, JSONObject jsonObject) {
        JSONArray textLines = jsonObject.optJSONArray("text_lines");
        // Missing or empty text_lines leave the builder with no text. The business value picks the
        // layout, and any other value adds nothing.
        if (textLines == null || textLines.length() == 0) return;
        String business = jsonObject.optString("business");
        if ("scan".equals(business)) {
            parseScanTextLine(builder, textLines);
        } else if ("ocr_line".equals(business)) {
            parseOcrLineTextLine(builder, textLines);
        } else if ("ocr_article".equals(business)) {
            parseOcrArticleTextLine(builder, textLines);
        }
    }

    /**
     * Groups the text as a heading, every origin, a second heading, then every translation; for
     * lines {A,a} and {B,b}, the order is heading, A, B, heading, a, b. Entries that are not
     * objects are skipped.
     */
    private void parseOcrArticleTextLine(JsonPayloadCache.ContentBuilder builder, JSONArray textLines) {
        int length = textLines.length();
        ArrayList<String> origins = new ArrayList<>();
        ArrayList<String> translations = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject t = textLines.optJSONObject(i);
            if (t == null) continue;
            origins.add(t.optString(KEY_ORIGIN));
            translations.add(t.optString(KEY_TRANSLATION));
        }
        builder.addText(ResourceUtil.getString(R.string.original_text));
        for (String t : origins) {
            builder.addText(t);
        }
        builder.addText(ResourceUtil.getString(R.string.translation_text));
        for (String t : translations) {
            builder.addText(t);
        }
    }

    /**
     * Interleaves each origin with its translation, so lines {A,a} and {B,b} give A, a, B, b.
     */
    private void parseOcrLineTextLine(JsonPayloadCache.ContentBuilder builder, JSONArray textLines) {
        int length = textLines.length();
        for (int i = 0; i < length; i++) {
            JSONObject t = textLines.optJSONObject(i);
            if (t == null) continue;
            builder.addText(t.optString(KEY_ORIGIN));
            builder.addText(t.optString(KEY_TRANSLATION));
        }
    }

    /**
     * Adds only each line's origin text, skipping entries that are not objects.
     */
    private void parseScanTextLine(JsonPayloadCache.ContentBuilder builder, JSONArray textLines) {
        int length = textLines.length();
        for (int i = 0; i < length; i++) {
            JSONObject t = textLines.optJSONObject(i);
            if (t == null) continue;
            builder.addText(t.optString(KEY_ORIGIN));
        }
    }

    private void sendNotification(String dataSrcId, String callId) {
        // Both ids must be non-empty; optString gives "" for a missing call_id, which also stops
        // here.
        if (TextUtils.isEmpty(dataSrcId) || TextUtils.isEmpty(callId)) {
            return;
        }
        try {
            JSONObject eventParams = new JSONObject();
            eventParams.put("data_src_id", dataSrcId);
            eventParams.put("call_id", callId);

            Map<String, Object> params = new HashMap<>();
            // The global event name and an object holding data_src_id and call_id are dispatched
            // together as a notification.
            params.put("event_name", "UCEVT_Global_cloudnotesnapshotresult");
            params.put("event_params", eventParams);

            EventDispatcher.getInstance().sendNotification(MessageIds.DISPATCH_GLOBAL_EVENT, 0, 0, params);
        } catch (Exception e) {
        }
    }
}
