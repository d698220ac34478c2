/*
 * Builds a three-zone bar layout on top of the base bar. An optional full-size background widget
 * goes in first, then a container inset by the top offset and the configured side paddings,
 * holding left, center and right horizontal rows. Each row is filled from a "|"-separated id
 * string in the bar style info. Each id becomes a widget through createWidget, so only ids
 * registered for the item type produce views. The right row goes through the overridable
 * addItemsWithSpacing, while the left and center rows call addItemViews directly.
 */
package com.uc.compass.page.singlepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.uc.compass.page.CompassPageConfig;

import java.util.ArrayList;
import java.util.List;

public class AbstractCompassBarView extends BaseCompassBarView {

    protected LinearLayout leftLayout;
    protected LinearLayout centerLayout;
    protected LinearLayout rightLayout;
    protected FrameLayout itemContainer;

    public AbstractCompassBarView(@NonNull Context context, @NonNull final BarViewParams barViewParams) {
        super(context, barViewParams);

        // Added before the item container so the background is drawn beneath every item; nothing
        // is added when no background builder is registered for the id.
        CompassWidgetView backgroundView = createWidget(CompassWidgetType.BAR_BACKGROUND, DefaultBackgroundWidgetView.WIDGET_ID);
        if (backgroundView != null) {
            addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        itemContainer = new FrameLayout(getContext());
        CompassPageConfig.TopBar topBar = getTopBarConfig();
        int mItemSpacing = topBar.itemSpacing;
        // The top margin pushes the items down by topOffset, while the background, added with no
        // margins, still covers that strip.
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = topOffset;
        lp.leftMargin = topBar.leftPadding;
        lp.rightMargin = topBar.rightPadding;
        addView(itemContainer, lp);

        leftLayout = new LinearLayout(getContext());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams leftLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLp.gravity = Gravity.CENTER_VERTICAL;
        itemContainer.addView(leftLayout, leftLp);
        List<String> leftItems = splitItems(barStyleInfo.leftItems);
        if (leftItems != null && leftItems.size() > 0) {
            addItemViews(leftLayout, leftItems, mItemSpacing);
        }
        centerLayout = new LinearLayout(getContext());
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams centerLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerLp.gravity = Gravity.CENTER;
        itemContainer.addView(centerLayout, centerLp);
        List<String> centerItems = splitItems(barStyleInfo.centerItems);
        if (centerItems != null && centerItems.size() > 0) {
            addItemViews(centerLayout, centerItems, mItemSpacing);
        }
        rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This pins the row to the container's right edge, which already sits rightPadding in from
        // the bar.
        rightLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        itemContainer.addView(rightLayout, rightLp);
        List<String> rightItems = splitItems(barStyleInfo.rightItems);
        if (rightItems != null && rightItems.size() > 0) {
            addItemsWithSpacing(rightLayout, rightItems, mItemSpacing);
        }
    }

    /**
     * Splits on the literal pipe and drops empty ids, so "back||title" gives ["back", "title"]; a
     * null or empty input gives null, which callers treat as no items.
     */
    private List<String> splitItems(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        String[] items = input.split("\\|");
        if (items == null) {
            return null;
        }
        List<String> splitItems = new ArrayList<>();
        for (String itemId : items) {
            if (!TextUtils.isEmpty(itemId)) {
                splitItems.add(itemId);
            }
        }
        return splitItems;
    }

    /**
     * Hook for the right row only; the default gives it the same spacing as the other rows.
     */
    protected void addItemsWithSpacing(@NonNull LinearLayout parent, @NonNull List<String> widgets, int itemSpacing) {
        addItemViews(parent, widgets, itemSpacing);
    }

    /**
     * Creates one bar item widget per id, in order, skipping ids with no registered builder. A
     * widget's own layout params win; otherwise it is wrapped and vertically centered. After each
     * created widget except the one at the last index, an empty view itemSpacing wide and 1 pixel
     * tall is inserted. For three ids and spacing 8 the row is widget, 8px gap, widget, 8px gap,
     * widget.
     */
    protected void addItemViews(LinearLayout parent, List<String> widgets, int itemSpacing) {
        if (widgets == null || widgets.size() < 1) {
            return;
        }

        parent.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < widgets.size(); i++) {
            String itemId = widgets.get(i);
            CompassWidgetView widget = createWidget(CompassWidgetType.BAR_ITEM, itemId);
            if (widget != null) {
                ViewGroup.LayoutParams lp = widget.getLayoutParams();
                if (lp == null) {
                    LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    linearLayoutLp.gravity = Gravity.CENTER_VERTICAL;
                    lp = linearLayoutLp;
                }
                parent.addView(widget, lp);
                if (i < widgets.size() - 1) {
                    View spaceView = new View(getContext());
                    parent.addView(spaceView, itemSpacing, 1);
                }
            }
        }
    }

    /**
     * Supplies the itemSpacing and side paddings used by the constructor; subclasses can return
     * another top bar config.
     */
    @NonNull
    protected CompassPageConfig.TopBar getTopBarConfig() {
        return CompassPageConfig.getTopBar();
    }
}
