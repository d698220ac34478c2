package ui.corner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.ViewGroup;

/**
 * Rounds a view group's corners by erasing the corner areas inside an offscreen layer.
 */
public class RoundCornerDrawer {
    private ViewGroup view;
    private boolean enabled = true;
    private Paint clearPaint;
    private Paint layerPaint;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public RoundCornerDrawer(ViewGroup view) {
        this.view = view;
        this.clearPaint = new Paint();
        this.clearPaint.setColor(Color.WHITE);
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes existing pixels under each path; without the layer this would also erase
        // what lies beneath the view.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    public void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.topLeftRadius = topLeft;
        this.topRightRadius = topRight;
        this.bottomLeftRadius = bottomLeft;
        this.bottomRightRadius = bottomRight;
        this.view.invalidate();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int[] getCornerRadii() {
        return new int[]{topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius};
    }

    public boolean isNoCorner() {
        return !enabled || (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0);
    }

    public void beginClipLayer(Canvas canvas) {
        // Must be paired with drawRoundCorners, which does the restore that merges the layer back.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG);
    }

    /**
     * Call after the children are drawn, so the erasing covers them; it always restores the canvas
     * and returns true.
     */
    public boolean drawRoundCorners(Canvas canvas) {
        // A zero or negative radius leaves that corner untouched.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);  // Start at left edge
            path.lineTo(0, 0);  // Go to top-left corner
            path.lineTo(topLeftRadius, 0);  // Go to top edge
            // Starts at the arc's top point and sweeps 90 degrees back to the left edge, closing
            // the square corner outside the curve.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);  // Arc back to the left edge
            path.close();
            // Erase the top-left corner
            canvas.drawPath(path, this.clearPaint);
        }
        // Erase top right corner if rounding
        if (topRightRadius > 0) {
            int w = view.getWidth();

            Path topRightPath = new Path();
            topRightPath.moveTo(w - topRightRadius, 0);  // Start where the arc meets the top edge
            topRightPath.lineTo(w, 0);                  // Move to the top-right corner of the view
            topRightPath.lineTo(w, topRightRadius);     // Move down to reach arc start
            // The arc box spans twice the radius, e.g. radius 20 on width 300 gives x from 260 to
            // 300.
            topRightPath.arcTo(new RectF(w - topRightRadius * 2, 0, w, topRightRadius * 2), 0, -90); // Form arc
            topRightPath.close();                       // Close the path to form the eraser shape

            canvas.drawPath(topRightPath, this.clearPaint);
        }
        // Erase bottom left corner if rounding
        if (bottomLeftRadius > 0) {
            int h = this.view.getHeight();

            Path topRightPath = new Path();
            topRightPath.moveTo(0, h - bottomLeftRadius);  // Start where the arc meets the left edge
            topRightPath.lineTo(0, h);                  // Move to the bottom-left corner of the view
            topRightPath.lineTo(bottomLeftRadius, h);     // Move right to reach arc start
            topRightPath.arcTo(new RectF(0, h - bottomLeftRadius * 2, bottomLeftRadius * 2, h), 90, 90); // Form arc
            topRightPath.close();                       // Close the path to form the eraser shape

            canvas.drawPath(topRightPath, this.clearPaint);
        }
        // Erase bottom right corner if rounding
        if (bottomRightRadius > 0) {
            int h = view.getHeight();
            int w = view.getWidth();

            Path arcPath = new Path();
            arcPath.moveTo(w - bottomRightRadius, h);  // Start where the arc meets the bottom edge
            arcPath.lineTo(w, h);                  // Move to the bottom-right corner of the view
            arcPath.lineTo(w, h - bottomRightRadius);     // Move up to reach arc start
            arcPath.arcTo(new RectF(w - bottomRightRadius * 2, h - bottomRightRadius * 2, w, h), 0, 90); // Form arc
            arcPath.close();                       // Close the path to form the eraser shape

            canvas.drawPath(arcPath, this.clearPaint);
        }
        // Restores even when no corner was drawn, so beginClipLayer must always run first.
        canvas.restore();
        return true;
    }
}
