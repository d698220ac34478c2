/*
 * A ShapeDrawable filled with one solid color, with all four corners rounded to the same radius r.
 */
package app.ui.drawable;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RoundRectColorDrawable extends ShapeDrawable {
    public RoundRectColorDrawable(int r, int color) {
        super();
        // These are x and y radii for the four corners in turn, so r = 8 gives every corner an
        // 8-pixel circular arc.
        float[] outerRadius = new float[]{r, r, r, r, r, r, r, r};
        // Null inset and null inner radii make a solid rounded rectangle with no inner hole.
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        setShape(roundRectShape);
        if (getPaint() != null) {
            getPaint().setStyle(Paint.Style.FILL);
            getPaint().setColor(color);
        }
    }
}
