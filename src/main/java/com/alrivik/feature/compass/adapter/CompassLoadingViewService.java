/*
 * Supplies Compass with its web loading view and registers the service under a fixed name.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.uc.compass.export.module.IWebLoadingViewService;
import com.uc.compass.export.view.BaseWebLoadingView;
import com.alrivik.feature.compass.widget.WebLoadingView;

public class CompassLoadingViewService implements IWebLoadingViewService {

    public CompassLoadingViewService() {

    }

    @NonNull
    @Override
    public BaseWebLoadingView createLoadingView(@NonNull Context context, boolean hasBackButton) {
        // The view gets the negation of hasBackButton, so a page with a back button passes false
        // and a page without one passes true.
        return new WebLoadingView(context, !hasBackButton);
    }

    @Override
    public String getName() {
        return "WebLoadingViewService";
    }
}
