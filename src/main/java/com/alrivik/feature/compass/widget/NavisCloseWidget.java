/*
 * Bar item with a centered 24dp close icon. A tap routed through setupTap reaches onAction, which
 * calls CompassRouterManager.close(), the same call BackWidget makes.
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

public class NavisCloseWidget extends CompassWidgetView {

    /**
     * Initialized after the super constructor returns, so getContext() already holds the context
     * passed in.
     */
    ImageView closeIcon = new ImageView(getContext());

    public NavisCloseWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        closeIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_close.svg", pageInfo));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(closeIcon, layoutParams);
        setupTap(closeIcon);
    }

    @Override
    protected void onAction(JSONObject jsonObject) {
        CompassRouterManager.getInstance().close();
    }

}
