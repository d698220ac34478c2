package com.uc.picturemode.pictureviewer.interfaces;

/**
 * How a picture viewer window looks and behaves; the viewer reads it when a window opens or the
 * config is replaced.
 */
public class PictureViewerConfig {

    /** How the pager moves to a tapped picture. */
    public enum TapSwitchAnimation {
        None,
        Cross
    }

    /** How the navigation (all pictures) view is laid out. */
    public static class NavigationConfig {
        public int displayMode;
    }

    public boolean showGallery;
    public boolean showArticle;
    public boolean autoPlay;
    public boolean infoFlowStyle;
    public boolean highDefinition;
    public boolean showTopBarInitially = true;
    public boolean hideTopBottomBar;
    public boolean pictureEnabled = true;
    public PictureViewerGalleryStyle galleryStyle;
    public RecommendConfig recommendSetting;
    public NavigationConfig navigationConfig = new NavigationConfig();
    public TapSwitchAnimation tapSwitchAnimation = TapSwitchAnimation.None;
}
