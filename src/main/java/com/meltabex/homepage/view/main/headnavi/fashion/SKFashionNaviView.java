/*
 * Vertical container for SKFashionNaviBodyView sections; getView returns the container itself, and
 * setListener hands one listener to each body in bodyViews.
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.meltabex.homepage.view.main.NaviItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SKFashionNaviView extends LinearLayout {
    /**
     * Never null; setListener reaches only the bodies held in this list at the time of the call.
     */
    @NonNull
    private final List<SKFashionNaviBodyView> bodyViews;

    public SKFashionNaviView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        bodyViews = new ArrayList<>();
    }

    public View getView() {
        return this;
    }

    public void setListener(NaviItemClickListener listener) {
        for (SKFashionNaviBodyView body : bodyViews) {
            body.setListener(listener);
        }
    }
}
