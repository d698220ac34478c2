/*
 * Builds JavaScript statements that assign a JSON command string to
 * window.compass.env['planet.publish'], with one builder each for the vote, share, planet and
 * image-preview publish screens. Each method builds a root object with a type string and a data
 * object taken from PublishTopicData or a list of uploads. It serializes that object, escapes it
 * for a single-quoted JavaScript literal and wraps it in the assignment. If building throws, the
 * JSON text stays empty and the statement assigns an empty string instead of propagating the
 * error.
 */
package app.planet.format;

import app.publish.model.PendingUpload;
import app.publish.model.PublishTopicData;
import app.publish.model.VoteInfo;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishScriptBuilder {


    /**
     * 构造发布投票脚本
     *
     * @return js脚本
     */
    public static String buildVoteScript(PublishTopicData topicData) {
        StringBuilder script = new StringBuilder();
        script.append("window.compass.env['planet.publish']='");
        String uri = "";
        try {
            JSONObject root = new JSONObject();
            root.put("type", "planet.openPublishVote");
            boolean isEdit = false;
            // Edit mode needs both voteInfo.type equal to 2 and a non-null stored json. Otherwise
            // a fresh vote object is built, even for type 2.
            if (topicData.voteInfo.type == 2 && topicData.json != null) {
                isEdit = true;
            }
            if (isEdit) {
                // Writes is_new straight into topicData.json, so the caller's object is changed.
                // is_new is 0 when the vote has a title and 1 when the title is null or empty.
                topicData.json.put("is_new", !TextUtils.isEmpty(topicData.voteInfo.title) ? 0 : 1);
                root.put("data", topicData.json);
            } else {
                JSONObject data = new JSONObject();
                //creation
                data.put("is_new", !TextUtils.isEmpty(topicData.voteInfo.title) ? 0 : 1);
                JSONObject vote = new JSONObject();
                vote.put("title", topicData.voteInfo.title);
                // A null or empty option list leaves the options key out. Null entries are
                // skipped, so the array can be shorter than the list: three options with a null
                // middle yield two.
                if (topicData.voteInfo.options != null && !topicData.voteInfo.options.isEmpty()) {
                    final int n = topicData.voteInfo.options.size();
                    JSONArray voteOptions = new JSONArray();
                    for (int i = 0; i < n; i++) {
                        JSONObject item = new JSONObject();
                        VoteInfo.VoteOption voteOption = topicData.voteInfo.options.get(i);
                        if (voteOption != null) {
                            item.put("option_text", voteOption.text);
                            voteOptions.put(item);
                        }
                    }
                    vote.put("options", voteOptions);
                }
                data.put("vote", vote);
                root.put("data", data);
            }
            // Reached only when every put succeeds; on any throw, uri keeps its empty initial
            // value.
            uri = root.toString();
        } catch (Throwable ex) {
            Log.w("PublishScriptBuilder", "buildVoteScript failed", ex);
        }
        // 转义反斜杠和单引号，保证 JSON 完整嵌入单引号字符串
        script.append(uri.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        return script.toString();
    }

    /**
     * 构造发布分享脚本
     *
     * @return js脚本
     */
    public static String buildShareScript(PublishTopicData topicData) {
        StringBuilder script = new StringBuilder();
        script.append("window.compass.env['planet.publish']='");
        String uri = "";
        try {
            JSONObject root = new JSONObject();
            root.put("type", "planet.openPublishShare");
            JSONObject data = new JSONObject();
            data.put("is_new", TextUtils.isEmpty(topicData.resourceCard.title) ? 1 : 0);

            JSONObject share = new JSONObject();
            share.put("title", topicData.resourceCard.title);
            share.put("sub_title", topicData.resourceCard.subTitle);
            share.put("type", topicData.resourceCard.type);
            JSONObject image = new JSONObject();
            // resourceCard and its image are dereferenced without checks. A null there throws, is
            // caught below and yields an empty payload.
            image.put("url", topicData.resourceCard.image.url);

            JSONObject extra = topicData.resourceCard.extra;
            // extra is added only when present, so the key is absent rather than null.
            if (extra != null) {
                share.put("extra", extra);
            }

            share.put("image", image);
            share.put("link", topicData.resourceCard.link);
            data.put("share", share);
            root.put("data", data);
            uri = root.toString();
        } catch (Throwable ex) {
            Log.w("PublishScriptBuilder", "buildShareScript failed", ex);
        }
        script.append(uri.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        return script.toString();
    }


    public static String buildPlanetScript(PublishTopicData label) {
        StringBuilder script = new StringBuilder();
        script.append("window.compass.env['planet.publish']='");
        String uri = "";
        try {
            JSONObject root = new JSONObject();
            root.put("type", "planet.openPublishPlanet");
            JSONObject data = new JSONObject();
            // A null planetInfo throws a NullPointerException, which this catch absorbs without
            // logging, leaving an empty payload.
            data.put("planet_id", label.planetInfo.planetId);
            root.put("data", data);
            uri = root.toString();
        } catch (Exception ex) {
        }
        script.append(uri.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        return script.toString();
    }

    /**
     * 生成发布预览图页面的添加图片的中间格式
     *
     * @return js 脚本
     */
    public static String buildPreviewScript(List<PendingUpload> pendingUploads, int index) {
        StringBuilder script = new StringBuilder();
        script.append("window.compass.env['planet.publish']='");
        String uri = "";
        try {
            JSONObject root = new JSONObject();
            root.put("type", "planet.openPublishPreview");
            JSONObject data = new JSONObject();//很奇怪下面的结构
            JSONObject preview = new JSONObject();
            JSONArray images = new JSONArray();
            // Only remoteUrl is sent, as one url object per upload in list order. An empty list
            // gives an empty images array.
            for (PendingUpload pendingUpload : pendingUploads) {
                JSONObject image = new JSONObject();
                image.put("url", pendingUpload.remoteUrl);
                images.put(image);
            }
            preview.put("images", images);
            // index is passed as given and is not checked against the number of images.
            preview.put("index", index);
            data.put("preview", preview);
            root.put("data", data);
            uri = root.toString();
        } catch (Exception ex) {
        }
        script.append(uri.replace("\\", "\\\\").replace("'", "\\'")).append("'");
        return script.toString();
    }


}
