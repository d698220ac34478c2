/*
 * Tip data with null text and zero duration, made only by subclasses or package code.
 */
package com.alrivik.feature.study.home.toast;

/**
 * 默认 TipsToastUIData
 */
public class DefaultTipsToastUIData extends TipsToastUIData{
    protected DefaultTipsToastUIData() {
        super(null, 0);
    }
}
