/*
 * A ConstraintLayout that inflates view_caption_memu into itself. The one- and two-argument
 * constructors delegate to the three-argument one, so inflation happens once per instance.
 */
package com.veltatix.editor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;

public class ViewTemplate extends ConstraintLayout {

    public ViewTemplate(@NonNull Context context) {
        this(context, null);
    }

    public ViewTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewTemplate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children directly.
        LayoutInflater.from(context).inflate(R.layout.view_caption_memu, this);
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {

    }

    public interface OnEventChangedListener {

    }
}
