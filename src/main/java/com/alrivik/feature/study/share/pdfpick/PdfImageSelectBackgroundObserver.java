/*
 * Sets the text view's background to a rounded shape based on the observed count. Positive counts
 * get the solid color. Null or zero get the same RGB behind an alpha prefix, which
 * Color.parseColor reads as #AARRGGBB.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.lifecycle.Observer;

import com.alrivik.ui.widget.TextView;

import ui.drawable.ShapeDrawables;

class PdfImageSelectBackgroundObserver implements Observer {

    final TextView view;

    PdfImageSelectBackgroundObserver(PdfImagePickWindow pdfImagePickWindow, TextView textView) {
        this.view = textView;
    }

    @Override
    public void onChanged(Object oChanged) {
        // The Observer is raw, so the value is cast here; a non-Integer value would throw
        // ClassCastException.
        Integer value = (Integer) oChanged;
        boolean enabled;
        if (value != null && value > 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        GradientDrawable shape = ShapeDrawables.createRoundedShape(enabled ? Color.parseColor("#0D53FF") :
                Color.parseColor("#660D53FF"), 12);
        this.view.setBackground(shape);
    }
}
