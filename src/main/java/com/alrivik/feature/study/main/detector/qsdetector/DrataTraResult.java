/*
 * Holds one frame's decode output: a list of items with text, type and normalised bounds, the
 * source image size and, optionally, the frame image. Helpers compare texts between results for
 * duplicate filtering, pick out a single item, order items top to bottom and then left to right,
 * and serialise texts and types to JSON.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码检测结果包装类
 * 用于存放每帧的未处理的算法返回
 */
public class DrataTraResult {

    /**
     * Pixel bytes plus the layout needed to read them; stride is the frame's row step.
     */
    public static class FrameImage {
        public byte[] pixels;
        public ImageFormat format = ImageFormat.RGBA_8888;
        public boolean flipped;
        public int width;
        public int height;
        public int stride;
        public int rotation;

        public FrameImage(byte[] pixels, ImageFormat format, int width, int height, int stride, int rotation) {
            this.pixels = pixels;
            this.format = format;
            this.rotation = rotation;
            this.width = width;
            this.height = height;
            this.stride = stride;
        }

    }

    public enum ImageFormat {
        RGBA_8888,
        NV21
    }

    /**
     * Orders items by the top of their bounds with a 0.02 tolerance, then by left edge, and puts
     * items without four bounds last; with y values of 0.10 and 0.11 the rows count as equal and x
     * decides, while 0.10 against 0.13 puts the first item ahead.
     */
    private final static Comparator<DrataTraResultItem> positionComparator = new Comparator<DrataTraResultItem>() {
        @Override
        public int compare(DrataTraResultItem o1, DrataTraResultItem o2) {
            if (o1.bounds == null || o1.bounds.length != 4) {
                return (o2.bounds == null || o2.bounds.length != 4) ? 0 : 1;
            }
            if (o2.bounds == null || o2.bounds.length != 4) {
                return -1;
            }
            float x1 = o1.bounds[0];
            float y1 = o1.bounds[1];
            float x2= o2.bounds[0];
            float y2= o2.bounds[1];
            if (y1 - y2 < -0.02) {
                return -1;
            } else if (y1 - y2 > 0.02) {
                return 1;
            }
            if (x2 - x1 > 0) {
                return -1;
            } else {
                if (x2 - x1 < 0) {
                    return 1;
                }
                return 0;
            }
        }
    };

    private List<String> collectTexts() {
        List<String> result = new ArrayList<>();
        for (DrataTraResultItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.text)) {
                result.add(item.text);
            }
        }
        return result;
    }

    /**
     * True when other has no more items than this result and each of other's texts appears among
     * this result's non-empty texts; an other with no items gives true.
     */
    public boolean isSubsetOf(DrataTraResult other) {
        if (other == null) {
            return false;
        }
        if (other.items.size() > this.items.size()) {
            return false;
        }
        List<String> thisTexts = this.collectTexts();
        for (DrataTraResultItem item : other.items) {
            if (!thisTexts.contains(item.text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the item only when there is exactly one; zero items or several give null.
     */
    public DrataTraResultItem getFirstItem() {
        if (isSingle()) {
            return items.get(0);
        }
        return null;
    }

    public String getFirstText() {
        if (!isSingle()) {
            return null;
        }
        return items.get(0).text;
    }

    public final List<DrataTraResultItem> items = new ArrayList<>();

    public boolean hasQrBar() {
        for (DrataTraResultItem item : items) {
            if (item != null && item.type == DrataTraResultItem.QRCodeType.QR_BAR) {
                return true;
            }
        }
        return false;
    }

    public boolean hasText() {
        for (DrataTraResultItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isSubsetOf but requires equal, non-zero item counts; texts are matched by membership
     * only, so [A, B] and [A, A] count as the same.
     */
    public boolean hasSameTexts(DrataTraResult other) {
        if (other == null || other.items.isEmpty() || this.items.size() != other.items.size()) {
            return false;
        }
        List<String> thisTexts = this.collectTexts();
        for (DrataTraResultItem item : other.items) {
            if (!thisTexts.contains(item.text)) {
                return false;
            }
        }
        return true;
    }

    public boolean isSingle() {
        return items.size() == 1;
    }

    /**
     * Collections.sort is stable, so items the comparator ties keep their decode order.
     */
    public void sortItems() {
        if (isSingle()) {
            return;
        }
        Collections.sort(items, positionComparator);
    }

    /**
     * Items with null or empty text are skipped; type is "1" for QR_BAR and "0" for anything else,
     * including a null type.
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (DrataTraResultItem item : items) {
            if (item == null || TextUtils.isEmpty(item.text)) {
                continue;
            }
            JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("text", item.text);
                itemJson.put("type", item.type == DrataTraResultItem.QRCodeType.QR_BAR ? "1" : "0");
            } catch (JSONException e) {
                // ignore
            }
            array.put(itemJson);
        }
        return array;
    }

    public FrameImage imageData;

    public int imageWidth;

    public int imageHeight;

    public boolean ready;
}
