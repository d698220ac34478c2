package com.talvovex.home.tab.editor.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.sysinfo.DimenUtil;

/**
 * A tool entry of the editor tab: a round icon above its title. The icon (an image url or a drawable name) is shown
 * tinted with the theme's icon colour (see {@link CircleIconBackgroundTask}).
 */
public class CreateCircleWithTitleView extends LinearLayout {
    public final View iconView;
    public final TextView titleView;
    private String icon;

    public CreateCircleWithTitleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new View(context);
        int size = DimenUtil.dpToPx(40f);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DimenUtil.dpToPx(6f);
        addView(titleView, titleParams);
    }

    public String getTitle() {
        return String.valueOf(titleView.getText());
    }

    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** A url is loaded asynchronously; a result that arrives after the view was given another icon is dropped. */
    public void setIcon(final String icon) {
        this.icon = icon;
        iconView.setBackground(null);
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        if (icon.startsWith("http") || icon.startsWith("/") || icon.startsWith("file:")) {
            Glide.with(getContext().getApplicationContext()).load(icon).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (TextUtils.equals(icon, CreateCircleWithTitleView.this.icon)) {
                        post(new CircleIconBackgroundTask(CreateCircleWithTitleView.this, resource));
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            Drawable drawable = ResourceUtil.getDrawable(icon);
            if (drawable != null) {
                post(new CircleIconBackgroundTask(this, drawable));
            }
        }
    }
}
