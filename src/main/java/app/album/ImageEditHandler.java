/*
 * Turns an ad request's extras into an image-editor launch: matches parses the images, scene,
 * anchor and statParams extras into an EditParams and dispatches SHOW_IMAGE_EDITOR through
 * EventDispatcher, returning true only when that message is sent. A non-empty "images" extra
 * always leads to an attempt, while without it only scene "draft" opens the editor to resume a
 * draft. When statParams is present it also seeds CloudDriveStatsCache, so later getStats calls
 * carry its entry values. Any JSON or Gson parse error returns false before the cache is touched
 * or anything is dispatched.
 */
package app.album;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.veltatix.editor.bean.AnchorParam;
import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.bean.StatParam;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageEditHandler implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        String imagesStr = params.getExtraOrDefault("images", "");
        if (!TextUtils.isEmpty(imagesStr)) {
            List<ImageInfo> images = new ArrayList<>();
            EditParams editParams = new EditParams();
            try {
                JSONArray jsonArray = new JSONArray(imagesStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject yields null for elements that are not objects, such as numbers
                    // or strings, so those are skipped instead of failing the whole request.
                    JSONObject imgJson = jsonArray.optJSONObject(i);
                    if (imgJson != null) {
                        ImageInfo imageInfo = new Gson().fromJson(imgJson.toString(), ImageInfo.class);
                        images.add(imageInfo);
                    }
                }
                String scene = params.getExtraOrDefault("scene", "normal");
                // Scene drives three settings: "draft" sets loadDraft, "puzzle" sets editMode 1,
                // and every other value, including the default "normal", gives editMode 0.
                editParams.setLoadDraft("draft".equals(scene));
                editParams.setScene(scene);
                editParams.setEditMode("puzzle".equals(scene) ? 1 : 0);
                editParams.setImages(images);
                String anchorStr = params.getExtraOrDefault("anchor", "");
                AnchorParam anchorParam = new AnchorParam();
                if (!TextUtils.isEmpty(anchorStr)) {
                    // Gson throws its own unchecked exception on bad anchor JSON, which is
                    // caught below together with JSONException.
                    anchorParam = new Gson().fromJson(anchorStr, AnchorParam.class);
                }
                editParams.setAnchor(anchorParam);
                String statParams = params.getExtraOrDefault("statParams", "");
                StatParam statParam = new StatParam();
                if (!TextUtils.isEmpty(statParams)) {
                    JSONObject jsonObject = new JSONObject(statParams);
                    statParam.setJSONObject(jsonObject);
                    // The cache is reset only when statParams is given; without it this method
                    // leaves whatever an earlier init stored in CloudDriveStatsCache.
                    CloudDriveStatsCache.init(statParam.getJSONObject());
                }
                editParams.setStatParams(statParam);
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_IMAGE_EDITOR, 0, 0, editParams);
                return true;
            } catch (JSONException | JsonParseException e) {
                return false;
            }
        } else {
            // Without images the default scene is "album", which falls through to false; only
            // "draft" opens the editor, and then EditParams carries no images and no scene.
            String scene = params.getExtraOrDefault("scene", "album");
            if ("draft".equals(scene)) {
                try {
                    EditParams editParams = new EditParams();
                    editParams.setLoadDraft(true);
                    String anchorStr = params.getExtraOrDefault("anchor", "");
                    AnchorParam anchorParam = new AnchorParam();
                    if (!TextUtils.isEmpty(anchorStr)) {
                        anchorParam = new Gson().fromJson(anchorStr, AnchorParam.class);
                    }
                    editParams.setAnchor(anchorParam);
                    String statParams = params.getExtraOrDefault("statParams", "");
                    StatParam statParam = new StatParam();
                    if (!TextUtils.isEmpty(statParams)) {
                        JSONObject jsonObject = new JSONObject(statParams);
                        statParam.setJSONObject(jsonObject);
                        CloudDriveStatsCache.init(statParam.getJSONObject());
                    }
                    editParams.setStatParams(statParam);
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_IMAGE_EDITOR, 0, 0, editParams);
                    return true;
                } catch (JSONException | JsonParseException e) {
                    return false;
                }
            }
        }
        return false;
    }
}
