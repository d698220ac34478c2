/*
 * One grid cell: an icon, a Chinese name and a date range stacked in a rounded gray card, plus an
 * overlay holding a 2dp outline and a top-right check badge. The card is added first and the
 * overlay second, so the overlay draws on top and covers the whole cell. bind fills the card from
 * a Const map, and setSelected shows or hides the overlay; ConstellationGridAdapter calls both for
 * each position it binds.
 */
package com.alrivik.feature.usercenter.constellation;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.sysinfo.DimenUtil;

class ConstellationGridItemView extends FrameLayout {

    private LinearLayout container;
    private ImageView iconView;
    private TextView nameView;
    private TextView dateView;
    private FrameLayout selectedFrame;
    private FrameLayout badgeFrame;
    private ImageView checkIcon;

    public ConstellationGridItemView(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        {
            // 12dp of padding on every side of the card; the icon is a fixed 24dp square.
            int padding = DimenUtil.dpToPx(12);
            iconView = new ImageView(getContext());
            int imageSize = DimenUtil.dpToPx(24);

            container.setPadding(padding, padding, padding, padding);
            container.addView(iconView, new LinearLayout.LayoutParams(imageSize, imageSize));
        }
        {
            nameView = new TextView(getContext());
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            // The size is converted from dp and set in pixels, so it does not follow the system
            // font scale.
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimenUtil.dpToPx(10);
            container.addView(nameView, layoutParams);
        }
        {
            dateView = new TextView(getContext());
            dateView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DimenUtil.dpToPx(2);
            container.addView(dateView, layoutParams);
        }
        {
            // 12dp corners, matching the outline and the badge corners so their edges line up.
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(DimenUtil.dpToPx(12));
            bgDrawable.setColor(ResourceUtil.getColor("default_button_gray"));
            container.setBackgroundDrawable(bgDrawable);
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        selectedFrame = new FrameLayout(getContext());
        {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(DimenUtil.dpToPx(12));
            bgDrawable.setStroke(DimenUtil.dpToPx(2), ResourceUtil.getColor("default_maintext_gray"));
            selectedFrame.setBackgroundDrawable(bgDrawable);
        }
        badgeFrame = new FrameLayout(getContext());
        {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setShape(GradientDrawable.RECTANGLE);
            // The pairs are x,y radii for top-left, top-right, bottom-right and bottom-left.
            // Top-left and bottom-right stay square while top-right and bottom-left get 12dp, so
            // the badge fits into the card's rounded top-right corner.
            bgDrawable.setCornerRadii(new float[]{
                    0, 0, DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                    0, 0, DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
            });
            bgDrawable.setColor(ResourceUtil.getColor("default_maintext_gray"));
            badgeFrame.setBackground(bgDrawable);
        }
        checkIcon = new ImageView(getContext());
        // The check image is tinted with default_panel_white and sits on the badge's
        // default_maintext_gray fill.
        checkIcon.setImageDrawable(ResourceUtil.getDrawableWithColor("constellation_selected.png", "default_panel_white"));

        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            badgeFrame.addView(checkIcon, layoutParams);
        }
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            selectedFrame.addView(badgeFrame, layoutParams);
        }
        // Added after the card so it draws over it; MATCH_PARENT makes it cover the whole cell.
        addView(selectedFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    public void bind(Map<String, String> data) {
        // A null map leaves the texts and icon from the previous bind in place.
        if (data == null) {
            return;
        }
        String name = data.get("name_cn");
        String date = data.get("date");
        String icon = data.get("icon");
        nameView.setText(name);
        dateView.setText(date);
        // The icon value is a resource name that ResourceUtil resolves to a drawable.
        iconView.setImageDrawable(ResourceUtil.getDrawable(icon));
    }

    @Override
    public void setSelected(boolean selected) {
        // Only toggles the overlay and does not call the View implementation, so the view's own
        // selected state stays unchanged; GONE also takes the overlay out of layout.
        selectedFrame.setVisibility(selected ? VISIBLE : GONE);
    }
}
