/*
 * A FrameLayout that inflates a header layout and returns itself as the header through
 * HeaderProvider. Every constructor chains to the three-argument one, which looks up the icon,
 * title, subtitle and setting button, adds the inflated root at a fixed height and then applies
 * theme colors. applyTheme builds fresh rounded-corner drawables each time it runs, so it can be
 * called again after the constructor. Click listeners are attached only when non-null.
 */
package com.alrivik.feature.defaultbrowser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.header.HeaderProvider;

public class DefaultBrowserHeaderView extends FrameLayout implements HeaderProvider {

    private View headerRoot;
    private ImageView leftIconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView settingButton;

    public DefaultBrowserHeaderView(@NonNull Context context) {
        // Chains down so that inflation and theming happen exactly once, whichever constructor a
        // caller or layout inflater uses.
        this(context, null);
    }

    public DefaultBrowserHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultBrowserHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with no parent and then added with explicit params, so width matches this frame
        // and height comes from the dimension resource, not from the layout's own root params.
        headerRoot = View.inflate(getContext(), R.layout.layout_default_browser_setting_header, null);
        leftIconView = headerRoot.findViewById(R.id.item_left_icon);
        titleView = headerRoot.findViewById(R.id.item_title);
        subTitleView = headerRoot.findViewById(R.id.item_sub_title);
        settingButton = headerRoot.findViewById(R.id.btn_set_default_browser);
        addView(headerRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.default_browser_header_height)));
        // Must come after the four findViewById calls, because it styles each of those views.
        applyTheme();
    }

    public void applyTheme() {
        leftIconView.setImageDrawable(ResourceUtil.getDrawable("window-close.svg"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subTitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        settingButton.setTextColor(Color.WHITE);
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // repeating one 8dp pixel value rounds all corners equally.
        float radius = ResourceUtil.convertDipToPixels(getContext(), 8);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_purpleblue"));
        shapeDrawable.getPaint().setAntiAlias(true);
        settingButton.setBackground(shapeDrawable);
        // The whole header background uses a 10dp radius, slightly rounder than the button's 8dp.
        float selectFeature = ResourceUtil.convertDipToPixels(getContext(), 10);
        RoundRectShape roundRectShapeTop = new RoundRectShape(new float[]{selectFeature, selectFeature, selectFeature, selectFeature, selectFeature, selectFeature, selectFeature, selectFeature}, null, null);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(roundRectShapeTop);
        shapeDrawable2.getPaint().setColor(ResourceUtil.getColor("common_setting_line_bg"));
        shapeDrawable2.getPaint().setAntiAlias(true);
        setBackground(shapeDrawable2);
    }

    @Override
    public View getHeaderView() {
        // Returns the frame itself, so the host receives the themed rounded background as well as
        // the inflated content.
        return this;
    }

    public void setCloseListener(View.OnClickListener listener) {
        // A null listener is ignored rather than clearing the old one, so an earlier listener
        // stays active.
        if (listener != null) {
            leftIconView.setOnClickListener(listener);
        }
    }

    public void setSettingButtonListener(View.OnClickListener listener) {
        // Same rule as the close listener: passing null leaves any previous click listener in
        // place.
        if (listener != null) {
            settingButton.setOnClickListener(listener);
        }
    }

}
