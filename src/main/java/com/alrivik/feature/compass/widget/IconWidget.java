/*
 * Bar item that shows a remote icon loaded with Glide. The icon URL comes from the "icon" key of
 * the attribute JSON. An empty value hides the view, and a present one starts a load into a
 * SimpleTarget kept in iconTarget. Each new load first clears the previous target, so an earlier
 * request does not land after a newer one. When the page allows dark mode, the loaded drawable
 * goes through ResourceUtil.transformDrawable.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;

import app.compass.CompassPageDrawables;

import com.alrivik.ui.resource.ResourceUtil;

public class IconWidget extends CompassWidgetView {

    /**
     * Wraps its content and is placed at the left, vertically centered, by the constructor.
     */
    ImageView iconView = new ImageView(getContext());

    /**
     * Holds the most recent target so the next setAttributeSet can clear it. It is null before the
     * first load.
     */
    private SimpleTarget iconTarget;

    public IconWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(iconView, layoutParams);
    }

    @Override
    public void setAttributeSet(@NonNull String attributeSet) {
        super.setAttributeSet(attributeSet);
        JSONObject jsonObject = JSON.parseObject(attributeSet);
        if (jsonObject != null) {
            String iconUrl = jsonObject.getString("icon");
            // An empty or missing icon gives GONE and does not reset the drawable, so the previous
            // image stays set on the hidden view.
            iconView.setVisibility(TextUtils.isEmpty(iconUrl) ? GONE : VISIBLE);
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconTarget != null) {
                    // Clearing through Glide cancels or releases the previous request before the
                    // field is replaced by the new target.
                    Glide.with(getContext()).clear(iconTarget);
                }
                Glide.with(getContext())
                        .asDrawable().load(iconUrl)
                        .into(iconTarget = new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                // asDrawable makes Glide deliver a Drawable, so this cast matches
                                // the requested type.
                                Drawable iconDrawable = (Drawable) resource;
                                if (iconDrawable != null) {
                                    // This check uses only the page setting, while NaviWidget's
                                    // background also requires system night mode.
                                    if (CompassPageDrawables.isDarkModeAllowed(pageInfo)) {
                                        iconDrawable = ResourceUtil.transformDrawable(iconDrawable);
                                    }
                                    iconView.setImageDrawable(iconDrawable);
                                }
                            }
                        });
            }

        }
    }

}
