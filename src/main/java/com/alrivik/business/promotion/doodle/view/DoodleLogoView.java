/*
 * Contract for a home-page doodle logo: sizing and image paths, show, hide and theme
 * notifications, and a check of whether the logo may be displayed.
 */
package com.alrivik.business.promotion.doodle.view;

public interface DoodleLogoView {

    void setSize(int width, int height);

    void setFillWidth(boolean fillWidth);

    void setInsetBottom(int inset);

    void setImageWallpaperPath(String path);

    void setImageNightPath(String path);

    void setImagePath(String path);

    void setDoodleVisibilityChangedListener(DoodleVisibilityListener doodleVisibilityChangedListener);

    void onShow();

    void onHide();

    void onThemeChanged();

    boolean isLogoOk();

    int getInsetBottom();

    /**
     * Callback for the logo becoming shown.
     */
    interface DoodleVisibilityListener {
        void onShown();
    }
}
