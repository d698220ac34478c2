/*
 * Shared settings for a popup banner: the arrow offset, auto-dismiss, inverted style and toolbar.
 * Subclasses implement the fluent setters and a factory method that builds the matching banner
 * view from these fields.
 */
package com.alrivik.feature.webwindow.view;

import android.content.Context;

import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;

public abstract class BannerInfo {
    /**
     * 倒三角偏移量
     */
    public int anchorX;

    public boolean autoDismiss;

    public boolean inverted;

    public SmartToolboxToolbar toolbar;

    public abstract BasePopupBanner createBanner(Context context);

    public abstract BannerInfo setAnchorX(int anchorX);

    public abstract BannerInfo setAutoDismiss(boolean autoDismiss);

    public abstract BannerInfo setInverted(boolean inverted);

    public abstract BannerInfo setToolbar(SmartToolboxToolbar toolbar);
}
