/*
 * Carries three public, mutable values, a text, a focus word and a RectF, which the constructor
 * stores as given.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.RectF;

public class HighlightItem {
    public String text;
    public String focusWord;
    public RectF rect;

    public HighlightItem(String text, String focusWord, RectF rect) {
        this.text = text;
        this.focusWord = focusWord;
        this.rect = rect;
    }

}
