package app.hostapi;

import org.json.JSONObject;

/** Window and page actions the host performs for the AI-studio module (template pages, previews, JS calls). */
public interface WindowApi {
    boolean interceptUrl(String url);

    boolean isImagePickerWindow(Object window);

    boolean openTemplateItem(String recordId, Object item, String fromPage, boolean showVideoDirectly);

    boolean openTemplate(Object item, String fromPage);

    String handleJsCall(String method, JSONObject args, int uuid, String callerUrl, Object callback);

    boolean openPreviewFromJson(JSONObject args);

    boolean openTemplateList(JSONObject args);
}
