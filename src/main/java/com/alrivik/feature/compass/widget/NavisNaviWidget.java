/*
 * Adds a 24dp centered navigation icon to the frame that BaseNaviWidget passes to createContent
 * and wires its taps through setupTap. It swaps the icon between the add and added images when
 * updateIcon reports the star state. updateIcon depends on createContent having run first, because
 * naviIcon is assigned only there.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;

import app.compass.CompassPageDrawables;

/**
 * Navis添加导航按钮
 */
public class NavisNaviWidget extends BaseNaviWidget {
    ImageView naviIcon;

    public NavisNaviWidget(@NonNull Context context, @NonNull BarItemViewParams barItemViewParams) {
        super(context, barItemViewParams);
    }

    @Override
    void createContent(@NonNull Context context, @NonNull FrameLayout frameLayout, @NonNull CompassPageInfo pageInfo, @NonNull String logpage) {
        naviIcon = new ImageView(getContext());
        naviIcon.setImageDrawable(CompassPageDrawables.getPageDrawable("actionbar_navi_add.svg", pageInfo));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResUtil.dp2pxI(24), ResUtil.dp2pxI(24));
        params.gravity = Gravity.CENTER;
        frameLayout.addView(naviIcon, params);
        setupTap(naviIcon);
    }

    @Override
    void updateIcon(boolean isStar) {
        // isStar true shows the added image, and false goes back to the same add image
        // createContent starts with. Both images are resolved against pageInfo.
        String icon_name = isStar ? "actionbar_navi_added.svg" : "actionbar_navi_add.svg";
        naviIcon.setImageDrawable(CompassPageDrawables.getPageDrawable(icon_name, pageInfo));
    }

}
