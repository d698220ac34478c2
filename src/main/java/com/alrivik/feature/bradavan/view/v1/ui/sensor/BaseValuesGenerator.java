/*
 * Turns an evaluator offset into a parallax value for each axis, using the view and screen sizes
 * held in the shared ParallaxValues. Both methods apply one formula, one to width and one to
 * height, so the view size must be stored before either is called.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

/**
 * 视差偏移量的计算类
 */
public class BaseValuesGenerator extends ValuesGenerator {
    public BaseValuesGenerator(final ParallaxValues parallaxValues) {
        super(parallaxValues);
    }

    /**
     * For example, with screen 1080, view 360 and offset 0, the start position is
     * (1080-360)/2=360, scaling by 360/1440 gives 90, and halving returns 45.
     */
    float getValuesX(float offset) {
        float viewSize = getValues().getViewWidth();
        float screenSize = getValues().getScreenWidth();

        float originalPos = (screenSize-viewSize)/2;

        float currentPos = originalPos - (offset*viewSize)/360;

        //viewSize/(screenSize+viewSize)作为线性转换比例
        float percent = currentPos*(viewSize/(screenSize+viewSize))*1.0f;

        return percent/2;
    }

    float getValuesY(float offset) {
        float viewSize = getValues().getViewHeight();
        float screenSize = getValues().getScreenHeight();

        float originalPos = (screenSize-viewSize)/2;

        float currentPos = originalPos - (offset*viewSize)/360;

        //viewSize/(screenSize+viewSize)作为线性转换比例
        float percent = currentPos*(viewSize/(screenSize+viewSize))*1.0f;

        return percent/2;
    }
}
