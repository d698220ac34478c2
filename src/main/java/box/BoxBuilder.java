package box;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the split question list of a recognition response into question boxes. Each entry is
 * either a coordinate array or an object holding one: four values are left, top, right, bottom;
 * eight or more (or a list of [x, y] points) are the corners of a polygon, whose bounds become the box. Entries that give
 * no coordinates or an empty box are skipped.
 */
public class BoxBuilder {

    public static class Box {
        public final String pageId;
        public final int index;
        public final int predictRotation;
        public final int rotation;
        public final Rect rect;

        Box(String pageId, int index, int predictRotation, int rotation, Rect rect) {
            this.pageId = pageId;
            this.index = index;
            this.predictRotation = predictRotation;
            this.rotation = rotation;
            this.rect = rect;
        }
    }

    private final List<Box> box = new ArrayList<>();

    public List<Box> getBox() {
        return box;
    }

    public void parse(String pageId, int predictRotation, int rotation, JSONArray list) {
        box.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            Rect rect = toRect(coordsOf(list.opt(i)));
            if (rect != null && !rect.isEmpty()) {
                box.add(new Box(pageId, box.size(), predictRotation, rotation, rect));
            }
        }
    }

    private static JSONArray coordsOf(Object item) {
        if (item instanceof JSONArray) {
            return (JSONArray) item;
        }
        if (item instanceof JSONObject) {
            JSONObject obj = (JSONObject) item;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                JSONArray arr = obj.optJSONArray(keys.next());
                if (arr != null) {
                    return arr;
                }
            }
        }
        return null;
    }

    private static Rect toRect(JSONArray coords) {
        if (coords == null) {
            return null;
        }
        if (coords.opt(0) instanceof JSONArray) {
            // Points given as [x, y] pairs.
            JSONArray flat = new JSONArray();
            for (int i = 0; i < coords.length(); i++) {
                JSONArray point = coords.optJSONArray(i);
                if (point == null || point.length() < 2) {
                    return null;
                }
                flat.put(point.opt(0));
                flat.put(point.opt(1));
            }
            coords = flat;
        }
        int n = coords.length();
        if (n == 4) {
            return new Rect(coords.optInt(0), coords.optInt(1), coords.optInt(2), coords.optInt(3));
        }
        if (n < 8 || n % 2 != 0) {
            return null;
        }
        Rect bounds = new Rect(coords.optInt(0), coords.optInt(1), coords.optInt(0), coords.optInt(1));
        for (int i = 2; i < n; i += 2) {
            bounds.union(coords.optInt(i), coords.optInt(i + 1));
        }
        return bounds;
    }
}
