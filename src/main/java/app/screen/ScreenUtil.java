/*
 * Caches the width in pixels and the density of the default display in static fields, and converts
 * dp to pixels with the cached density.
 */
package app.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * Both fields stay 0 until loadDisplayMetrics runs, and a null context leaves them unchanged.
     */
    public static int screenWidth = 0;
    
    public static float density = 0;

    /**
     * dp（密度独立像素） 转化为 像素
     *
     * @param dpValue float 转换的dp值
     * @return int dp对应的像素值
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 rounds positive results half up. For example, 2.5dp at density 3 gives 7.5 +
        // 0.5 = 8, and every input gives 0 before density is loaded.
        return (int) (dpValue * density + 0.5f);
    }

    public static void loadDisplayMetrics(Context context) {
        if (context == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        density = mDisplayMetrics.density;
    }
}
