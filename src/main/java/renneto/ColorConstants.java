/*
 * Holds a shadow color that ColorUtil.withAlpha computes once at class load.
 */
package renneto;

import com.alrivik.feature.study.main.camera.base.ColorUtil;

public class ColorConstants {
    public static final int SHADOW_COLOR = ColorUtil.withAlpha(0.86f, -16777216);
}
