/*
 * Small view helpers: density-based dp-to-pixel conversion and a darkening grayscale color filter.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

public class ViewUtils {
    public static int dipToPx(Context context, float dp) {
        float density = 0;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else {
            // Without a Context, the system display metrics are used.
            density = Resources.getSystem().getDisplayMetrics().density;
        }

        // Rounds to the nearest pixel. For example, density 1.5 and 15dp give 22.5 + 0.5 = 23.
        return (int)(density * dp + 0.5f);
    }

    public static Drawable toGrayscale(Drawable source) {
        if (source == null) {
            return null;
        }
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrix m1 = new ColorMatrix();
        // Applied after desaturation, this matrix subtracts 102 from red, green and blue,
        // darkening the gray. Alpha is left unchanged.
        m1.set(new float[] {
                1, 0, 0, 0, -102,
                0, 1, 0, 0, -102,
                0, 0, 1, 0, -102,
                0, 0, 0, 1, 0});
        cm.postConcat(m1);
        // The filter is set on the passed drawable itself, and that same instance is returned.
        source.setColorFilter(new ColorMatrixColorFilter(cm));
        return source;
    }
}
