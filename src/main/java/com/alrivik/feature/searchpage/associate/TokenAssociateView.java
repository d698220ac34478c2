package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * The associate row of a detected share token or direct link: its image and its title
 * (ShareCodeTokenDetector builds the item from the token's title, link and image url).
 */
public class TokenAssociateView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private SuggestionItem data;

    public TokenAssociateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPxI(16);
        setPadding(padding, ResourceUtil.dpToPxI(10), padding, ResourceUtil.dpToPxI(10));
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconSize = ResourceUtil.dpToPxI(36);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = ResourceUtil.dpToPxI(12);
        addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(15);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        onThemeChanged();
    }

    public void onThemeChanged() {
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void setData(SuggestionItem item) {
        this.data = item;
        titleView.setText(item != null ? item.title : "");
        if (item == null || TextUtils.isEmpty(item.icon)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(item.icon).into(iconView);
        }
    }

    public SuggestionItem getData() {
        return data;
    }
}
