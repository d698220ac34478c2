/*
 * Static helpers for parsing comma-separated sensor settings and measuring rotation between two
 * angle triples.
 */
package com.elravo.sdk.business.sensor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;

public class SensorUtils {

    /**
     * Largest per-axis absolute difference, each truncated to an integer; 0 if either array is
     * null or not length 3. Example: base {0,0,0} and angles {12.7,-40.2,3} give 12, 40 and 3, so
     * 40.
     */
    public static float maxAxisDelta(float[] base, float[] angles) {
        if (base == null || base.length != 3 || angles == null || angles.length != 3) {
            return 0;
        }
        
        int deltaX = (int) Math.abs(angles[0] - base[0]);
        int deltaY = (int) Math.abs(angles[1] - base[1]);
        int deltaZ = (int) Math.abs(angles[2] - base[2]);

        return Math.max(Math.max(deltaX, deltaY), deltaZ);
    }

    public static boolean isValidFormat(@Nullable String data) {
        if (StringUtils2.isEmpty(data)) {
            return false;
        }
        // split drops trailing empty pieces, so "1,2,3," yields three parts and fails the check.
        String[] arr = data.split(",");

        return arr != null && arr.length == 4;
    }

    @NonNull
    public static float[] parseFloats(@Nullable String data, float[] defaultParams) {
        if (StringUtils2.isNotEmpty(data)) {
            String[] paramStrs = data.split(",");
            for (int i = 0; i < Math.min(paramStrs.length, defaultParams.length); i++) {
                float param = NumberUtil.parseFloat(paramStrs[i], 0f);
                // Negative values keep the default at that index; the passed array is changed in
                // place and returned.
                if (param >= 0f) {
                    defaultParams[i] = param;
                }
            }
        }

        return defaultParams;
    }
}
