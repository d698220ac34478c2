/*
 * Holds one crop corner with its current position and the position before the last change.
 * setPosition copies the current position into the previous one before overwriting it, so restore
 * undoes exactly one step and a second restore changes nothing. moveTo clamps the target through
 * the snap controller when one is set.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class IrregularPoint implements CropPointListener {
    private float prevY;
    private float x;
    private float snapRadius;
    private float prevX;
    private float y;
    private CropMarker snapController;


    /**
     * The previous position starts equal to the first one, so restore before any move is a no-op.
     */
    public IrregularPoint(int color, float x, float y) {
        this.x = x;
        this.y = y;
        this.prevX = x;
        this.prevY = y;
    }

    public float[] getPosition() {
        return new float[]{this.x, this.y};
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    @Override
    public void restore() {
        this.x = this.prevX;
        this.y = this.prevY;
    }

    @Override
    public void moveTo(float targetX, float targetY) {
        if (this.snapController != null) {
            // The cast needs the controller to be a CropQuadModel.
            PointF clampedPoint = ((CropQuadModel) this.snapController).clampToBounds(new PointF(targetX, targetY));
            setPosition(clampedPoint.x, clampedPoint.y);
            return;
        }
        setPosition(targetX, targetY);
    }

    /**
     * -1 lets the very first out-of-bounds call show the toast.
     */
    private long lastToastTime = -1;

    @Override
    public void onOutOfBounds() {
        // Shows the toast at most once every 2000 ms during a drag that keeps leaving the bounds.
        if (System.currentTimeMillis() - lastToastTime > 2000) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.IrregularPoint_b9868118), Toast.LENGTH_SHORT);
            lastToastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void startMove(float focusX, float focusY) {
    }

    /**
     * A square hit test whose half-width is twice the snap radius, edges included. Example: radius
     * 10 at (100,100) accepts 80 to 120 on both axes; with the default radius 0, only the exact
     * point matches.
     */
    public boolean contains(float focusX, float focusY) {
        return focusX >= this.x - (this.snapRadius * 2.0f) && focusX <= this.x + (this.snapRadius * 2.0f) && focusY >= this.y - (this.snapRadius * 2.0f) && focusY <= this.y + (this.snapRadius * 2.0f);
    }

    public void setSnapController(CropMarker controller) {
        this.snapController = controller;
    }

    public void setSnapRadius(float radius) {
        this.snapRadius = radius;
    }

    public void setPosition(float targetX, float targetY) {
        this.prevX = this.x;
        this.prevY = this.y;
        this.x = targetX;
        this.y = targetY;
    }

    public String toString() {
        return "IrregularPoint{x=" + this.x + ", y=" + this.y + '}';
    }
}
