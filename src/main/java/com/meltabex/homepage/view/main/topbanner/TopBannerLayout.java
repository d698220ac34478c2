package com.meltabex.homepage.view.main.topbanner;

/**
 * The home page's top banner as the presenter drives it: whether the user may swipe between
 * banners, whether it is shown, and whether it is active (playing and counting exposures).
 */
public interface TopBannerLayout extends TopBannerContainer {

    void setDragging(boolean enabled);

    void setVisible(boolean visible);

    void setActive(boolean active);
}
