/*
 * Draws a rounded rectangle filled with a linear gradient whose end points follow the drawable's
 * bounds, and the gradient is rebuilt on each bounds change.
 */
package app.ui.widget;

import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class GradientRoundRectDrawable extends ShapeDrawable {
    private int[] colors;
    private float[] positions;
    private float[] radii;
    private GradientDrawable.Orientation orientation;

    public GradientRoundRectDrawable(int[] colors, float[] positions, float radius, GradientDrawable.Orientation orientation) {
        super();
        // Eight values give an x and y radius for each of the four corners, all equal, so every
        // corner is rounded alike.
        radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        RoundRectShape rectShape = new RoundRectShape(radii, null, null);
        setShape(rectShape);
        this.colors = colors;
        this.positions = positions;
        this.orientation = orientation;
        // A new drawable has empty bounds, so this call returns early and the shader is first set
        // in onBoundsChange.
        updateGradient(orientation);
    }

    private void updateGradient(GradientDrawable.Orientation orientation) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;

        // Points are measured from 0,0. For example, 200 by 100 bounds with TL_BR give 0,0 to
        // 200,100, and any other orientation leaves both points at 0,0.
        switch (orientation) {
            case LEFT_RIGHT:
                x1 = bounds.width();
                break;
            case TL_BR:
                x1 = bounds.width();
                y1 = bounds.height();
                break;
            case TOP_BOTTOM:
                y1 = bounds.height();
                break;
        }

        Shader shader = new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
        getPaint().setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateGradient(orientation);
    }
}
