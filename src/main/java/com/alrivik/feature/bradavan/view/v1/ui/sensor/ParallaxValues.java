/*
 * Mutable holder of the screen size, the view size and the computed parallax offsets.
 * SensorDetector sets the screen size when it is built and rewrites the view size and offsets on
 * every evaluator change. Listeners always receive this same instance, so a later update
 * overwrites what they were given.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

/**
 * 存储视差实际数据的Bean
 */
public class ParallaxValues {
    private int screenHeight;
    private int screenWidth;

    private int viewHeight;
    private int viewWidth;

    /**
     * These hold the generator's result, not the evaluator's raw pixel offset.
     */
    private float offsetX;
    private float offsetY;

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

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setScreenHeight(final int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(final int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setViewHeight(final int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(final int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setOffsetX(final float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(final float offsetY) {
        this.offsetY = offsetY;
    }

}
