/*
 * Lazily builds and caches a map from four remover tool keys to their localized display labels,
 * reading the labels from string resources on the first call.
 */
package com.alrivik.feature.study.main.paint;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class PaintRemoverLabels {

    /**
     * The map is null until the first getLabels call. Every later call returns this same map
     * instance, so the label text is fixed at the first call and any change a caller makes to the
     * map is seen by all callers.
     */
    private static Map<String, String> labels = null;

    public static Map<String, String> getLabels() {
        if (labels != null) {
            return labels;
        }
        labels = new HashMap<>();
        labels.put("object_remover", ResourceUtil.getString(R.string.PaintUtils_ef2f5419));
        labels.put("watermark_remover", ResourceUtil.getString(R.string.PaintUtils_2292fa0c));
        labels.put("handwriting_remover", ResourceUtil.getString(R.string.PaintUtils_9c7b405e));
        labels.put("human_remover", ResourceUtil.getString(R.string.PaintUtils_0e2df9ad));

        return labels;
    }
}
