package com.alrivik.feature.collectpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check box with a label (see {@link com.alrivik.ui.widget.TextViewWithCheckBox}) that reports
 * clicks to a listener. The box does not toggle itself: the listener decides, and callers toggle
 * the selection there.
 */
public class TextViewWithCheckBox extends com.alrivik.ui.widget.TextViewWithCheckBox {

    /** Told whether the box was checked or unchecked when the click came. */
    public interface OnCheckChangeListener {
        /** The box was not selected when clicked. */
        void onCheck();

        /** The box was selected when clicked. */
        void onUncheck();
    }

    /** Told whether the click hit the box itself or the label/row around it. */
    public interface CheckListener {
        void onCheckClick();

        void onCheckChanged();
    }

    private OnCheckChangeListener checkChangeListener;
    private CheckListener checkListener;

    public TextViewWithCheckBox(Context context, String text) {
        super(context, text);
    }

    public TextViewWithCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(OnCheckChangeListener listener) {
        checkChangeListener = listener;
    }

    public void setOnClickListener(CheckListener listener) {
        checkListener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (checkChangeListener != null) {
            if (isSelected()) {
                checkChangeListener.onUncheck();
            } else {
                checkChangeListener.onCheck();
            }
        }
        if (checkListener != null) {
            // The box is the first child; the label and the row itself count as the other kind.
            if (v != null && v == getChildAt(0)) {
                checkListener.onCheckClick();
            } else {
                checkListener.onCheckChanged();
            }
        }
    }
}
