/*
 * Navi widget made of a rounded container around a 24dp icon that switches between an add image
 * and an added image. createContent builds this view while the base constructor runs. The base
 * class calls updateIcon whenever an existence check returns, and taps on the icon reach
 * BaseNaviWidget.onAction through setupTap.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.alrivik.ui.resource.ResourceUtil;

import app.compass.CompassPageDrawables;

public class NaviWidget extends BaseNaviWidget {

    /**
     * Assigned only in createContent. Giving it an initializer would reset it after the base
     * constructor has set it.
     */
    ImageView naviIcon;

    public NaviWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
    }

    @Override
    void createContent(@NonNull Context context, @NonNull FrameLayout layout, @NonNull CompassPageInfo pageInfo, @NonNull String pageId) {
        RelativeLayout container = new RelativeLayout(getContext());
        container.setGravity(Gravity.CENTER);
        GradientDrawable bgDrawable = new GradientDrawable();
        // The dark background needs both system night mode and a page that allows dark mode. If
        // either is off, the light tint is used.
        boolean isDarkModeAllowed = ResourceUtil.isNightMode() && CompassPageDrawables.isDarkModeAllowed(pageInfo);
        // Colors are ARGB: 0xFF222222 is opaque, and 0x0D222222 has alpha 13 of 255, about 5
        // percent.
        bgDrawable.setColor(isDarkModeAllowed ? 0xFF222222 : 0x0D222222);
        bgDrawable.setCornerRadius(ResUtil.dp2px(8));
        container.setBackground(bgDrawable);
        container.setPadding(ResUtil.dp2pxI(6), ResUtil.dp2pxI(4), ResUtil.dp2pxI(6), ResUtil.dp2pxI(4));
        layout.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        naviIcon = new ImageView(context);
        naviIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_navi_add.svg", pageInfo));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        layoutParams.gravity = Gravity.CENTER;
        container.addView(naviIcon, layoutParams);
        setupTap(naviIcon);
    }

    @Override
    void updateIcon(boolean isAdded) {
        // True shows the added icon and false shows the add icon. Both are resolved against
        // pageInfo.
        String icon = isAdded ? "actionbar_navi_added.svg" : "actionbar_navi_add.svg";
        naviIcon.setImageDrawable(CompassPageDrawables.getPageDrawable(icon, pageInfo));
    }

}
