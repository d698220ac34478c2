/*
 * Process-wide singleton mapping an image path to crop-rect floats; the first array stored for a
 * path is kept and later puts for that path are ignored.
 */
package app.timing;

import java.util.HashMap;
import java.util.Map;

public class CropRectCache {

    private static CropRectCache instance = new CropRectCache();

    public static CropRectCache getInstance() {
        return instance;
    }

    private Map<String, float[]> cropRects = new HashMap<>();

    public float[] getCropRect(String path) {
        return cropRects.get(path);
    }

    public void putCropRect(String path, float[] f) {
        if (!cropRects.containsKey(path)) {
            cropRects.put(path, f);
        }
    }


}
