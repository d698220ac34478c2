/*
 * Shows an airship banner image that spans the screen width, with its height scaled to keep the
 * configured image's aspect ratio. The constructor lays out a RoundedImageView, starts an
 * ImageLoader request for the configured URL and hands the result to an AirShipBannerTarget. That
 * target reads the config, listener and image view back through the static getters. onThemeChanged
 * does nothing.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.sysinfo.ScreenUtil;

import airship.util.AirShipUtils;
import airship.container.ActionHandler;
import imageloader.ImageLoader;

public class AirShipBanner extends RelativeLayout implements ThemeChangeListener {
    private AirShipConfig config;
    private RoundedImageView imageView;
    private int bannerHeight, bannerWidth;
    private ActionHandler listener;

    public AirShipBanner(Context context, AirShipConfig config, ActionHandler listener) {
        super(context);
        this.config = config;
        this.listener = listener;
        // 图片顶部圆角
        imageView = new RoundedImageView(context);
        float radius = (float) AirShipUtils.iconSize;
        imageView.setCornerRadius(radius, radius, 0f, 0f);
        // 图片拉伸，铺满
        bannerWidth = ScreenUtil.screenWidth;
        // Keeps the aspect ratio: with a 1080px screen and a 750x300 image, 1080 / 750 * 300 = 432
        // px. The float division stops the ratio from being truncated before the multiply.
        bannerHeight = (int) ((float) bannerWidth / config.getExtraData().getImageWidth() * config.getExtraData().getImageHeight());

        // Full width at the computed height, centered horizontally.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, layoutParams);

        // 加载图片，结果回调给 listener
        ImageLoader.with(getContext())
                .load(config.getExtraData().getImageUrl())
                .transform(new RoundedCorners(AirShipUtils.iconSize))
                .centerCrop()
                .override(bannerWidth, bannerHeight)
                .into(new AirShipBannerTarget(this));
        // Center-crop scaling here matches the centerCrop applied to the load request.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Package-level static accessors let AirShipBannerTarget read the banner's private fields.
     */
    static AirShipConfig getConfig(AirShipBanner banner) {
        return banner.config;
    }

    static ActionHandler getListener(AirShipBanner banner) {
        return banner.listener;
    }

    static RoundedImageView getImageView(AirShipBanner banner) {
        return banner.imageView;
    }

    @Override
    public void onThemeChanged() {

    }
}
