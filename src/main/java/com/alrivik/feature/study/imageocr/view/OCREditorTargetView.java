/*
 * Abstract base for the views the OCR editor draws over: subclasses supply the image matrix, the
 * source width and height and a readiness flag through OcrImageView. It also keeps a registry of
 * ViewStateListeners that a subclass notifies by calling notifyListeners after its state changes.
 */
package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashSet;

public abstract class OCREditorTargetView extends View implements OcrImageView {

    /**
     * The linked set keeps listeners in registration order and ignores adding the same listener
     * twice.
     */
    private final LinkedHashSet<ViewStateListener> listeners = new LinkedHashSet<>();

    public OCREditorTargetView(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public abstract Matrix getImageMatrix();

    @Override
    public abstract int getSHeight();

    @Override
    public abstract int getSWidth();

    @Override
    public abstract boolean isReady();

    public void addListener(ViewStateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Calls every registered listener in registration order and skips nulls; a listener must not
     * add or remove listeners from inside its callback, since the set is iterated directly.
     */
    public void notifyListeners() {
        for (ViewStateListener listener : this.listeners) {
            if (listener != null) {
                listener.onStateChanged();
            }
        }
    }

    public void removeListener(ViewStateListener listener) {
        this.listeners.remove(listener);
    }

    public OCREditorTargetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OCREditorTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OCREditorTargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
