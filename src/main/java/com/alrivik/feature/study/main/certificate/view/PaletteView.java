/*
 * Builds a rounded palette strip from an inflated layout and gives every direct child one shared
 * click listener. A click marks the clicked child as selected and every other child as not
 * selected, so at most one child is selected at a time.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import density.DensityUtil;

public class PaletteView extends LinearLayout {

    public static final int DEFAULT_COLOR_INDEX = 0;
    /**
     * Compares the clicked view to each child by identity, so only the tapped child ends up
     * selected.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setSelected(view == child);
            }
            int colorIndex = DEFAULT_COLOR_INDEX;
        }
    };

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int themeMode = ResourceUtil.themeMode;
        setBackground(new RoundRectDrawable(DensityUtil.dp(16.0F), -1));
        // With attachToRoot true, the inflated children become direct children of this view, so
        // the loop below reaches them; nested views get no listener.
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_palette, this, true);
        {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.setOnClickListener(clickListener);
            }
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorSelectedListener) {
    }

    public interface OnColorSelectedListener {
    }

}
