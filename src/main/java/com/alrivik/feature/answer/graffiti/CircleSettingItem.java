/*
 * Color swatch item: selecting or deselecting it sets the checked flag on its CircleView and
 * redraws it, so the swatch switches between the ringed full color and the dimmed disc.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.view.View;

class CircleSettingItem extends SettingItem {

    CircleSettingItem(Context context, View view, int width, int height) {
        super(context, view, width, height);
    }

    @Override
    public void onSelected() {
        // The cast holds only when the inner view is a SettingItemHelper.CircleView, as
        // createCircleItems supplies.
        SettingItemHelper.CircleView circleView = (SettingItemHelper.CircleView)getInnerView();
        circleView.setChecked(true);
        circleView.invalidate();
    }

    @Override
    public void onDeselected() {
        SettingItemHelper.CircleView circleView = (SettingItemHelper.CircleView) getInnerView();
        circleView.setChecked(false);
        circleView.invalidate();
    }
}
