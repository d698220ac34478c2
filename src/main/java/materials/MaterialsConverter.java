package materials;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.data.SearchImg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import ai.search.SearchImgHolder;

/**
 * The "materials" url parameter of an AI tool search: the pictures and files attached to the
 * query, as a JSON array of {thumbnail, resource_id} paired by index like the search window's
 * item_list (SearchWebInterceptor). GUESS: the server format is not in the tree; empty when nothing
 * is attached.
 */
public final class MaterialsConverter {

    public static final MaterialsConverter INSTANCE = new MaterialsConverter();

    private MaterialsConverter() {
    }

    public String toMaterials(SearchImgHolder holder) {
        SearchImg searchImg = holder == null ? null : holder.getSearchImg();
        if (searchImg == null) {
            return "";
        }
        List<String> thumbnails = searchImg.getMThumbnail();
        List<String> resourceIds = searchImg.getMResourceId();
        int count = Math.max(thumbnails == null ? 0 : thumbnails.size(), resourceIds == null ? 0 : resourceIds.size());
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < count; i++) {
                String thumbnail = thumbnails != null && i < thumbnails.size() ? thumbnails.get(i) : "";
                String resourceId = resourceIds != null && i < resourceIds.size() ? resourceIds.get(i) : "";
                if (TextUtils.isEmpty(thumbnail) && TextUtils.isEmpty(resourceId)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("thumbnail", thumbnail == null ? "" : thumbnail);
                item.put("resource_id", resourceId == null ? "" : resourceId);
                array.put(item);
            }
        } catch (Exception e) {
            return "";
        }
        return array.length() == 0 ? "" : array.toString();
    }
}
