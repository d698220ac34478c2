/*
 * Static helpers for the gold-toned styling: a horizontal gradient text shader and fixed-colour
 * gradient drawables for backgrounds. Each drawable helper returns a new GradientDrawable, so
 * callers can mutate their copy.
 */
package ui.text;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class GradientUtils {
    public static void applyTextGradient(TextView textView, boolean enable) {
        if (textView == null) {
            return;
        }
        Shader shader = null;
        if (enable) {
            // The gradient width is estimated as text size times character count, so 14px text
            // with 5 characters spans 70px. Pixels beyond that width take the last colour because
            // of CLAMP.
            int width = (int) (textView.getPaint().getTextSize() * (float) textView.getText().length());
            int[] startColor = {0xFFFFEBB8, 0xFFFFFAE0, 0xFFFFD585};
            float[] position = {0f, 0.3f, 1f};
            shader = new LinearGradient(0, 0, width, 0, startColor, position, Shader.TileMode.CLAMP);
        }
        // Setting a null shader when disabled removes any earlier gradient, so the same call
        // toggles the effect off.
        textView.getPaint().setShader(shader);
    }

    public static GradientDrawable createStrokedRoundedDrawable(int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, new int[]{
                0xFFFFDE9D, 0xFFFFF6DF
        });
        gradientDrawable.setCornerRadius(radius);
        // setStroke takes its width in pixels, so the border stays 1px regardless of screen
        // density.
        gradientDrawable.setStroke(1,Color.parseColor("#FFFFDA8A"));
        return gradientDrawable;
    }

    public static GradientDrawable createCornerGradientDrawable(float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{
                0xFFFFD585, 0xFFFFFAE0, 0xFFFFEBB8
        });
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    /**
     * No corner radius is set, so this drawable has square corners.
     */
    public static GradientDrawable createTopBottomGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0xFF735D39, 0xFF000000
        });
        return gradientDrawable;
    }
}
