/*
 * Mutable holder for screen size, view size and scroll values. SensorDetector fills in the screen
 * size from the display metrics when it builds the generator. The gyroscope evaluator then
 * rewrites the view size and scroll values on every sensor event and passes this same instance to
 * the listener.
 */
package com.uc.imagecodec.ui.sensor;

public class EvaluationParams {
    private float scrollX;
    private float scrollY;
    private int screenWidth;
    private int screenHeight;
    private int viewWidth;
    private int viewHeight;

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public float getScrollX() {
        return scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }
}
