/*
 * Something that draws its content onto a given canvas.
 */
package com.alrivik.feature.study.main.paint.widget.paint;

import android.graphics.Canvas;

public interface ViewDrawListener {

    void draw(Canvas canvas);
}
