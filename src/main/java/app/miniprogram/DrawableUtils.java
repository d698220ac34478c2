package app.miniprogram;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import device.DeviceInfo2;

import miniprogram.core.MiniProgramCore;

public class DrawableUtils {

    /**
     * Adds 0.5 for rounding but keeps the fraction, e.g. 10dp at density 2.75 gives 28.0.
     */
    public static float dpToPx(float dp) {
        float density = MiniProgramCore.getInstance().getContext().getResources().getDisplayMetrics().density; // 当前设备的屏幕密度
        return dp * density + 0.5f;
    }

    public static int dpToPxInt(float dp) {
        float density = MiniProgramCore.getInstance().getContext().getResources().getDisplayMetrics().density; // 当前设备的屏幕密度
        // Truncation after adding 0.5 rounds positive values to nearest, e.g. 10dp at 2.75 is 28;
        // negative inputs round toward zero instead.
        return (int) (dp * density + 0.5f);  //四舍五入
    }

    public static GradientDrawable createRoundRect(int colorRound, int width, int colorFill, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(width, colorRound);
        gd.setCornerRadius(radius);
        gd.setColor(colorFill);
        return gd;
    }

    /**
     * 组装 按钮正常/按下背景
     *
     * @param colorRound      边框颜色
     * @param normalColorFill 正常状态填充色
     * @param selectColorFill 按下状态填充色
     * @param radius          圆角半径
     */
    public static StateListDrawable createStateSelector(int colorRound, int normalColorFill, int selectColorFill, int radius) {
        // The stroke is always 1px, whatever the density.
        GradientDrawable gdPressed = createRoundRect(colorRound, 1, selectColorFill, radius);
        GradientDrawable gdNormal = createRoundRect(colorRound, 1, normalColorFill, radius);
        gdPressed.setShape(GradientDrawable.RECTANGLE);
        gdNormal.setShape(GradientDrawable.RECTANGLE);
        StateListDrawable stateDrawable = new StateListDrawable();
        // The pressed state must be added first; StateListDrawable picks the first matching state,
        // and the empty set matches everything.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, gdPressed);
        stateDrawable.addState(new int[]{}, gdNormal);
        return stateDrawable;
    }

    public static int pxToDp(int pxValue) {
        // Subtracting 0.5 undoes the rounding offset used by dpToPx. Density comes from
        // DeviceInfo2, not the core context used above.
        return Math.round((pxValue - 0.5f) / DeviceInfo2.density);
    }
}
