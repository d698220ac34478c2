package app.image3;

import com.alrivik.brivanix.cache.CacheRequest;

import org.json.JSONArray;

/**
 * Reads the "rect" array of a search request ([left, top, right, bottom], in the 0..1 range of the
 * image) into the crop region of a cache request.
 */
public class RectParser {

    /**
     * Returns null when the array is missing or holds fewer than four values, so the whole image is
     * used.
     */
    public static CacheRequest.Region2 parse(JSONArray rect) {
        if (rect == null || rect.length() < 4) {
            return null;
        }
        CacheRequest.Region2 region = new CacheRequest.Region2();
        region.left = (float) rect.optDouble(0);
        region.top = (float) rect.optDouble(1);
        region.right = (float) rect.optDouble(2);
        region.bottom = (float) rect.optDouble(3);
        return region;
    }
}
