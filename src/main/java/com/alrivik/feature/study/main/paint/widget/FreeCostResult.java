/*
 * Carries the outcome of a purchase or membership check as a layout State plus a count; the
 * one-argument constructor leaves the count at zero.
 */
package com.alrivik.feature.study.main.paint.widget;

public class FreeCostResult {
    public SvipFreeCostCommonLayout.State state = SvipFreeCostCommonLayout.State.INIT;
    public int count;

    public FreeCostResult(SvipFreeCostCommonLayout.State state) {
        this.state = state;
    }

    public FreeCostResult(SvipFreeCostCommonLayout.State state, int count) {
        this.state = state;
        this.count = count;
    }
}
