/*
 * Replaces a packed color's alpha byte with alpha scaled from 0–1 to 0–255, truncated: 0.5 gives
 * 127.
 */
package app.color;

public class ColorUtil {

    /**
     * 按比例设置颜色透明度，然后返回新的带透明度的颜色
     *
     * @param alpha 透明度，范围0-1
     */
    public static int withAlpha(float alpha, int color) {
        float a = alpha * 255f;
        int r = color & 0x00FFFFFF;
        int argb = (int) a << 24;
        argb |= r;
        return argb;
    }
}
