/*
 * Lays out a title bar as one horizontal row: a tab layout on the left, an invisible weighted
 * spacer, and an action bar pushed to the right. The spacer has zero width and weight 1, so it
 * absorbs all remaining width. The constructor calls onThemeChanged once to set the initial
 * background, and the same method rebuilds that background on later theme changes.
 */
package com.alrivik.ui.widget.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.tablayout.ProTabLayout;
import com.alrivik.ui.widget.titlebar.actionbar.RightTopActionBar;

import app.sysinfo.DimenUtil;

public class TabTitleBar extends LinearLayout implements ThemeChangeListener {

  private ProTabLayout tabLayout;
  private RightTopActionBar actionBar;

  public TabTitleBar(@NonNull Context context) {
    super(context);

    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    tabLayout = new ProTabLayout(this.getContext());
    // -2 is WRAP_CONTENT, so the tabs take only their natural size.
    LayoutParams layoutParams = new LayoutParams(-2, -2);
    layoutParams.leftMargin = DimenUtil.dpToPx(5);
    addView(tabLayout, layoutParams);

    View placeHolder = new View(getContext());
    // Width 0 with weight 1 and height -1 (MATCH_PARENT) lets this view fill whatever width the
    // tabs and action bar leave.
    layoutParams = new LayoutParams(0, -1);
    layoutParams.weight = 1;
    addView(placeHolder, layoutParams);

    actionBar = new RightTopActionBar(getContext());
    layoutParams = new LayoutParams(-2, -2);
    // 20dp on both sides keeps the action bar off the tabs and off the right edge.
    layoutParams.leftMargin = DimenUtil.dpToPx(20);
    layoutParams.rightMargin = DimenUtil.dpToPx(20);
    addView(actionBar, layoutParams);
    onThemeChanged();
  }

  public RightTopActionBar getActionBar() {
    return actionBar;
  }

  public ProTabLayout getTabLayout() {
    return tabLayout;
  }

  @Override
  public void onThemeChanged() {
    // The dimension is truncated to int before it fills the radius array.
    int radius = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
    // Only the first four of the eight radius entries carry the radius and the last four are zero;
    // a new drawable is built on each theme change so it picks up the current background color.
    setBackgroundDrawable(
            new RoundRectDrawable(
                    new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                    ResourceUtil.getColor("default_background_white")));
  }
}
