/*
 * Turns a JSON publish payload into an AIStudioPublishData. Top-level strings and flags are copied
 * into its setters, and the cdnUrl of each reference image is added to the tags list. Then only
 * one media kind is attached: image entries, else the first video, else the first pag. A null or
 * empty input gives null, and so does any exception raised while parsing, so the caller never gets
 * a partly filled object.
 */
package app.aistudio.model;

import android.text.TextUtils;

import com.talvovex.publish.data.AIStudioPublishData;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishDataParser {
   /**
    * Starts published as false rather than null, so reading the Boolean field before anything sets
    * it does not unbox a null.
    */
   public PublishDataParser() {
        this.published = Boolean.FALSE;
    }

    public String json;
    public Boolean published;
    public AIStudioPublishData publishData;

    public AIStudioPublishData parse(String jsonString) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the JSONObject
        // constructor.
        if (TextUtils.isEmpty(jsonString))
            return null;
        try {
            AIStudioPublishData publishData = new AIStudioPublishData();

             JSONObject jsonObject = new JSONObject(jsonString);
              // optString with a default means an absent key becomes an empty string instead of
              // throwing.
              String title = jsonObject.optString("title", "");
              String content = jsonObject.optString("content", "");
              String sourceTemplateId = jsonObject.optString("sourceTemplateId", "");
              // Source fields go into differently named setters: the template id becomes the
              // description, the template name the content, and the record id the notes.
              publishData.setDescription(sourceTemplateId);
              String sourceTemplateName = jsonObject.optString("sourceTemplateName", "");
              publishData.setContent(sourceTemplateName);
              String sourceRecordId = jsonObject.optString("sourceRecordId", "");
              publishData.setNotes(sourceRecordId);
              boolean hasRefImages = jsonObject.optBoolean("hasRefImages", false);
              publishData.setEnabled(hasRefImages);
              JSONArray referImages = jsonObject.optJSONArray("referImages");
            if (referImages != null) {
                // Entries that are not JSON objects are skipped, but an object with no cdnUrl
                // still adds an empty string to the tags.
                for (int i = 0; i < referImages.length(); i++) {
                    JSONObject image = referImages.optJSONObject(i);
                    if (image != null) {
                           String cdnUrl = image.optString("cdnUrl", "");
                          publishData.getTags().add(cdnUrl);
                    }
                }
            }
            String scene = jsonObject.optString("scene", "");
            publishData.setStyle(scene);
            String size = jsonObject.optString("size", "");
            publishData.setRemark(size);
            int tagsSize = publishData.getTags().size();
            String prompt = jsonObject.optString("prompt", "");
            publishData.setPrompt(prompt);
            boolean downloadEnable = jsonObject.optBoolean("downloadEnable", false);
            boolean commentToSource = jsonObject.optBoolean("commentToSource", false);
            String activity_id = jsonObject.optString("activity_id", "");
            publishData.setModel(activity_id);
            String activity_title = jsonObject.optString("activity_title", "");
            publishData.setCategory(activity_title);
           JSONArray images = jsonObject.optJSONArray("images");
            JSONArray videos = jsonObject.optJSONArray("videos");
            JSONArray pags = jsonObject.optJSONArray("pags");

            // Images take priority over videos, and videos over pags. If several arrays are
            // non-empty, only the first non-empty one in that order is used.
            if (images != null && images.length() > 0) {
                for (int i = 0; i < images.length(); i++) {
                    JSONObject image = images.optJSONObject(i);
                    if (image != null) {
                        // sourceType is read twice, once as the raw int and once as the flag
                        // sourceType == 1. The template id read above is passed along as well.
                        AIStudioImageData imageData = new AIStudioImageData(image.optString("resourceId"), image.optString("url"),
                                image.optString("format"), image.optLong("size"), image.optInt("width"), image.optInt("height"),
                                image.optInt("sourceType"), image.optInt("sourceType") == 1, sourceTemplateId);
                        String recordId = image.optString("recordId");
                        imageData.setRemark(recordId);
                        publishData.getImages().add(imageData);
                    }
                }
            } else if (videos != null && videos.length() > 0) {
                // Only the first video is used. If that element is not an object, optJSONObject
                // returns null, the next call throws, and the catch turns the whole result into
                // null.
                JSONObject video = videos.optJSONObject(0);
                // The size and the last long argument are passed as 0 instead of being read from
                // JSON, and a missing width or height defaults to 0.
                AIStudioVideoData videoData = new AIStudioVideoData(video.optString("resourceId"), video.optString("thumbUrl"),
                        video.optString("url"), video.optString("format"), 0L, video.optInt("width", 0),
                        video.optInt("height", 0), 0L);
                String recordId = video.optString("recordId");
               videoData.setExtraInfo(recordId);
                publishData.setVideoInfo(videoData);
            } else if (pags != null && pags.length() > 0) {
                JSONObject pag = pags.optJSONObject(0);
                // The whole input JSON string is handed to the pag data, together with the pag's
                // thumbUrl and template_id.
                AIStudioPagData pagData = new AIStudioPagData(pag.optString("thumbUrl"),
                        pag.optString("template_id"), jsonString, "");
                String recordId = pag.optString("recordId");
                publishData.setAttachment(pagData);
            }

            return publishData;
          } catch (Exception e) {
            // malformed input yields null
        }
        return null;
    }

}
