/*
 * Loading footer for the asset list: a FrameLayout holding only a default ProgressBar, placed with
 * FrameLayout's default layout parameters.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public class SKAssetBottomLoadingView extends FrameLayout {

    public SKAssetBottomLoadingView(@NonNull Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar);
    }
}
