/*
 * Turns a flat list of eight coordinates into four points, taking each even index as x and the
 * value after it as y.
 */
package app.camera6;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import java.util.List;

public class PointArrayParser {

    @Nullable
    public static PointF[] toPointArray(@Nullable List<Double> flatList) {
        boolean valid = false;
        if (flatList != null) {
            // 1. 必须有 8 个坐标
            if (flatList.size() == 8) {
                // 2. 至少一个坐标值大于 0 才算有效
                for (int i = 0; i < flatList.size(); i++) {
                    float v = flatList.get(i).floatValue();
                    if (v > 0) {
                        valid = true;
                        break;
                    }
                }
            }
        }
        // Null is returned for a null list, for a size other than 8, or when all values are at or
        // below 0; for example, eight zeros give null.
        if (!valid) {
            return null;
        }

        PointF[] result = new PointF[flatList.size() / 2];
        for (int i = 0; i < flatList.size(); i += 2) {
            result[i / 2] = new PointF(flatList.get(i).floatValue(), flatList.get(i + 1).floatValue());
        }
        return result;
    }
}
