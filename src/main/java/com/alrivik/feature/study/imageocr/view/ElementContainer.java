/*
 * Ordered list of overlay elements drawn as one layer. draw paints them in insertion order with a
 * freshly reset shared paint, and findElementAt returns the first element, in that same order,
 * whose contains accepts the point.
 */
package com.alrivik.feature.study.imageocr.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ElementContainer implements OcrDrawable {

    private final List<OcrElement> elements;

    public ElementContainer(int initialCapacity) {
        elements = new ArrayList<>();
    }

    public void addElement(@NonNull OcrElement element) {
        elements.add(element);
    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, @NonNull RectF cameraRect) {
        List<OcrElement> ocrElements =elements;
        for (int i=0;i<elements.size();i++){
            OcrElement ocrElement = ocrElements.get(i);
            if (ocrElement!=null){
                // Reset before every element so that colour, alpha or style set by one element
                // does not carry into the next. The flags then restore anti-aliasing and bitmap
                // filtering.
                mPaint.reset();
                mPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                ocrElement.draw(canvas,mPaint,cameraRect);
            }
        }
    }

    /**
     * The earliest added match wins, even where a later element is drawn over it. Null entries are
     * skipped, and null is returned if nothing matches.
     */
    public OcrElement findElementAt(float x, float y){
        List<OcrElement> ocrElements =elements;
        for (int i=0;i<elements.size();i++){
            OcrElement ocrElement = ocrElements.get(i);
            if (ocrElement!=null&& ocrElement.contains(x,y)){
                return ocrElement;
            }
        }
        return null;
    }

    public void clear() {
        elements.clear();
    }

    /** Empties the layer, as clear() (the editor view's name for it when a selection is dropped). */
    public void reset() {
        clear();
    }
}
