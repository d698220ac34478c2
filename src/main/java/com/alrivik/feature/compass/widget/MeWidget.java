/*
 * Bar item that shows a centered 24dp "me" icon and registers it for taps through setupTap.
 * onAction has an empty body, so a tap changes nothing in this class.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;

import org.json.JSONObject;

import app.compass.CompassPageDrawables;

public class MeWidget extends CompassWidgetView {

    /**
     * Initialized after the super constructor returns, so getContext() is available here.
     */
    ImageView meIcon = new ImageView(getContext());

    public MeWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        // The drawable is chosen by file name and the inherited pageInfo.
        meIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_me.svg", pageInfo));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(meIcon, layoutParams);
        setupTap(meIcon);
    }

    @Override
    protected void onAction(JSONObject jsonObject) {

    }
}
