package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * One slot of the navigation guidance popup: the icon of a single site, or up to four icons of
 * a folder in a 2x2 grid, the name below, and a selected state the popup toggles on click.
 */
public class NaviGuidanceItemView extends LinearLayout {
    private static final int MAX_FOLDER_ICONS = 4;

    private final ImageView iconView;
    private final GridLayout folderView;
    private final TextView nameView;
    private boolean selectedItem;

    public NaviGuidanceItemView(Context context) {
        this(context, null);
    }

    public NaviGuidanceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int iconSize = dp(48);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        folderView = new GridLayout(context);
        folderView.setColumnCount(2);
        folderView.setVisibility(GONE);
        addView(folderView, new LayoutParams(iconSize, iconSize));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = dp(6);
        addView(nameView, nameLp);
        updateSelectedState();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows one site's icon. */
    public void setImageIcon(Drawable drawable) {
        folderView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    /** Shows a folder: its first four icons in a 2x2 grid. */
    public void setFolderIcons(Drawable[] drawables) {
        iconView.setVisibility(GONE);
        folderView.setVisibility(VISIBLE);
        folderView.removeAllViews();
        int cell = dp(22);
        int count = drawables == null ? 0 : Math.min(drawables.length, MAX_FOLDER_ICONS);
        for (int i = 0; i < count; i++) {
            ImageView cellView = new ImageView(getContext());
            cellView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cellView.setImageDrawable(drawables[i]);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = cell;
            lp.setMargins(dp(1), dp(1), dp(1), dp(1));
            folderView.addView(cellView, lp);
        }
    }

    public void setNaviName(String name) {
        nameView.setText(name);
    }

    public void setSelectedItem(boolean selected) {
        selectedItem = selected;
        updateSelectedState();
    }

    public boolean isSelectedItem() {
        return selectedItem;
    }

    private void updateSelectedState() {
        setSelected(selectedItem);
        nameView.setTextColor(ResourceUtil.getColor(selectedItem ? "default_maintext_gray" : "default_gray50"));
        setAlpha(selectedItem ? 1f : 0.6f);
    }
}
