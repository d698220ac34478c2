/*
 * Builds one placeholder navigation item as a vertical stack with an icon above a bold, centered
 * label. The constructor creates the views with zero sizes, because the size fields are not set
 * until applyStyle runs. applyStyle must then be called to set real dimensions and text colour.
 * setImage and setText fill in the content.
 */
package com.alrivik.feature.study.nu;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class AssetNaviFakeItemView extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;

    /**
     * Fields stay zero until applyStyle assigns them, so the views built in the constructor start
     * at zero size.
     */
    private int iconSize;
    private int textSize;

    private int itemWidth;
    private int itemHeight;


    public AssetNaviFakeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(getContext());
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(iconLp);
        int densityDpi = ResourceUtil.densityDpi;
        // Setting the margin after setLayoutParams still takes effect, because the view holds this
        // same params object.
        iconLp.bottomMargin = DimenUtil.dpToPx(2.5f);
        addView(iconView);

        labelView = new TextView(getContext());
        // The label fills the item width and centres its own text, so long labels stay centred
        // under the icon.
        LayoutParams textLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        labelView.setLayoutParams(textLp);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(textSize);
        labelView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(labelView);

        // Own layout params are set here so that applyStyle can later fetch and resize them
        // without a null check.
        LayoutParams rootLp = new LayoutParams(itemWidth, itemHeight);
        rootLp.gravity = Gravity.CENTER;
        setLayoutParams(rootLp);
    }

    /**
     * Resizes the existing icon and root layout params in place and reapplies them so that a
     * relayout is requested. Text size is in scaled pixels, because TextView.setTextSize with a
     * single number uses SP.
     */
    public void applyStyle(int iconSize, int textSize, int itemWidth, int itemHeight,
                           int sidePadding, int midPadding, int spanCount,
                           int textColor) {
        this.iconSize = iconSize;
        this.textSize = textSize;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        int gap = (sidePadding - midPadding * 2 - itemWidth * spanCount) / (spanCount * 2);
        ViewGroup.LayoutParams iconLp = iconView.getLayoutParams();
        iconLp.width = iconSize;
        iconLp.height = iconSize;
        iconView.setLayoutParams(iconLp);
        labelView.setTextSize(textSize);
        labelView.setTextColor(textColor);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = this.itemWidth;
        lp.height = this.itemHeight;
        setLayoutParams(lp);
    }

    public void setImage(String url) {
        // Glide loads the image asynchronously into the icon, tied to the context's lifecycle.
        Glide.with(getContext()).load(url).into(iconView);
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    public void setUrl(String url) {
    }
}
