/*
 * Top bar that gathers items whose id starts with navis_ into one rounded group after the other
 * items. addItemsWithSpacing splits the incoming ids and lets the superclass lay out the ordinary
 * ones. It then builds a horizontal container, adds it with spaceWidthPx as the left margin, and
 * fills it with widgets from createWidget separated by thin vertical dividers.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.singlepage.AbstractCompassBarView;
import com.uc.compass.page.singlepage.BarViewParams;
import com.uc.compass.page.singlepage.CompassWidgetType;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.alrivik.ui.resource.ResourceUtil;

import app.compass.CompassPageDrawables;

import java.util.ArrayList;
import java.util.List;

public class NavigationTopBar extends AbstractCompassBarView {

    public NavigationTopBar(@NonNull Context context, @NonNull BarViewParams params) {
        super(context, params);
    }

    @Override
    protected void addItemsWithSpacing(@NonNull LinearLayout container, @NonNull List<String> items, int spaceWidthPx) {
        // Each list keeps the original order. Null or empty ids are skipped.
        List<String> naviItems = new ArrayList<>();
        List<String> singleItems = new ArrayList<>();
        for (String item : items) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (item.startsWith("navis_")) {
                naviItems.add(item);
            } else {
                singleItems.add(item);
            }
        }
        // Ordinary items are handed to the superclass first, and the navi group is added to
        // container only afterwards.
        super.addItemsWithSpacing(container, singleItems, spaceWidthPx);
        int naviSize = naviItems.size();
        // With no navi ids, no group container is created at all.
        if (naviSize == 0) {
            return;
        }
        LinearLayout naviContainer = new LinearLayout(getContext());
        naviContainer.setGravity(Gravity.CENTER_VERTICAL);
        naviContainer.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bgDrawable = new GradientDrawable();
        boolean isDarkModeAllowed = ResourceUtil.isNightMode() && CompassPageDrawables.isDarkModeAllowed(pageInfo);
        // Same colors as NaviWidget: opaque dark when night mode and page dark mode are both on,
        // otherwise a faint translucent tint.
        bgDrawable.setColor(isDarkModeAllowed ? 0xFF222222 : 0x0D222222);
        bgDrawable.setCornerRadius(ResUtil.dp2px(8));
        naviContainer.setBackground(bgDrawable);
        naviContainer.setPadding(ResUtil.dp2pxI(6), ResUtil.dp2pxI(4), ResUtil.dp2pxI(6), ResUtil.dp2pxI(4));
        // The height is fixed at 32dp and the width wraps the navi widgets. spaceWidthPx separates
        // the group from the item before it.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.dp2pxI(32));
        containerLayoutParams.leftMargin = spaceWidthPx;
        container.addView(naviContainer, containerLayoutParams);
        for (int i = 0; i < naviSize; i++) {
            String itemId = naviItems.get(i);
            // When createWidget returns null, the item and its divider are both skipped.
            CompassWidgetView widget = createWidget(CompassWidgetType.BAR_ITEM, itemId);
            if (widget != null) {
                LinearLayout.LayoutParams widgetLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                widgetLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                naviContainer.addView(widget, widgetLayoutParams);
                // Divider placement uses the index in naviItems: a, b, c give a | b | c. If c
                // cannot be created, b still gets a divider after it.
                if (i < naviSize - 1) {
                    ImageView view = new ImageView(getContext());
                    // The divider color depends only on the page dark-mode setting, unlike the
                    // background, which also needs night mode.
                    view.setBackgroundColor(CompassPageDrawables.isDarkModeAllowed(pageInfo) ? com.alrivik.ui.resource.ResourceUtil.getColor("default_icon_gray_dark") : 0xffeeeeee);
                    // Each divider line is 0.5dp wide and 14dp tall, with 6dp of margin on each
                    // side.
                    FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(ResUtil.dp2pxI(0.5f), ResUtil.dp2pxI(14));
                    lineLayoutParams.leftMargin = ResUtil.dp2pxI(6);
                    lineLayoutParams.rightMargin = ResUtil.dp2pxI(6);
                    lineLayoutParams.gravity = Gravity.CENTER;
                    naviContainer.addView(view, lineLayoutParams);
                }
            }
        }
    }

}
