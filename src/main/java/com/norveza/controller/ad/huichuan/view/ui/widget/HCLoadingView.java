/*
 * A FrameLayout overlay that inflates view_loading into itself, fills its parent and starts
 * hidden, so callers must make it visible when loading begins.
 */
package com.norveza.controller.ad.huichuan.view.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class HCLoadingView extends FrameLayout {

    public HCLoadingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HCLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HCLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        // The overlay sets MATCH_PARENT params on itself so it fills whatever parent it is added
        // to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /**
     * Takes a colour resource id, not a colour value: the id is resolved through
     * getResources().getColor before it is applied.
     */
    public void setBackgourndColor(int color){
        setBackgroundColor(getResources().getColor(color));
    }
}
