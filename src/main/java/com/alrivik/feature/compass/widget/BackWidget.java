/*
 * Bar item that shows a 24dp back icon centered in the widget. A tap goes through setupTap to
 * onAction, which calls CompassRouterManager.close().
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
import com.uc.compass.router.CompassRouterManager;

import org.json.JSONObject;

import app.compass.CompassPageDrawables;

public class BackWidget extends CompassWidgetView {

    /**
     * Field initializers run after the super constructor returns, so getContext() already holds
     * the context passed in.
     */
    ImageView backIcon = new ImageView(getContext());

    public BackWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        // The drawable is looked up by file name together with the inherited pageInfo.
        backIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_back.svg", pageInfo));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(backIcon, layoutParams);
        setupTap(backIcon);
    }

    @Override
    protected void onAction(JSONObject jsonObject) {
        CompassRouterManager.getInstance().close();
    }

}
