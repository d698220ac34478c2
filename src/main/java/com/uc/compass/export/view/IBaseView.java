package com.uc.compass.export.view;

import android.view.View;
import android.view.ViewGroup;

import com.uc.compass.export.annotation.Api;

/**
 * Base View
 */
@Api
public interface IBaseView {
    /**
     * Adds a child view to the container created by attach.
     */
    void addView(View view);

    void removeView(View view);

    /**
     * Create a container
     * Before adding the View, add the View holder, that is, the target ViewGroup
     * @param parent fill the parent ViewGroup, that is, attach the WebView container to the target ViewGroup
     * @param targetSubviewIndex specifies the index of the target ViewGroup under the container
     * @param layoutParams specifies the layout rules of the container
     */
    void attach(ViewGroup parent, int targetSubviewIndex, ViewGroup.LayoutParams layoutParams);
}
