package com.alrivik.feature.upgrade.dialog.view;

/**
 * One page of the upgrade-introduction dialog: two text lines, a face animation (day/night), a
 * content animation or image, and the two buttons. The page view reads it under its own names
 * (title, subtitle, face..., primary/secondary button); those delegate to the data names.
 */
public interface UpgradePageView {
    String getLine1();

    String getLine2();

    String getLottie();

    String getLottieNight();

    int getLottieType();

    String getContentLottie();

    String getContentLottieNight();

    String getContentImg();

    /** Text of the upgrade (primary) button. */
    String getUpdateButton();

    /** Text of the left (secondary) button. */
    String getLeftButton();

    default boolean isUpdateButtonDeepColor() {
        return false;
    }

    default boolean isLeftButtonDeepColor() {
        return false;
    }

    default boolean isCustomStyle() {
        return false;
    }

    default boolean isLastPage() {
        return false;
    }

    default String getTitle() {
        return getLine1();
    }

    default String getSubtitle() {
        return getLine2();
    }

    default String getFaceLottieUrl() {
        return getLottie();
    }

    default String getFaceLottieNightUrl() {
        return getLottieNight();
    }

    default int getFaceType() {
        return getLottieType();
    }

    default String getContentLottieUrl() {
        return getContentLottie();
    }

    default String getContentLottieNightUrl() {
        return getContentLottieNight();
    }

    default String getContentImageUrl() {
        return getContentImg();
    }

    default String getPrimaryButtonText() {
        return getUpdateButton();
    }

    default String getSecondaryButtonText() {
        return getLeftButton();
    }

    default boolean isPrimaryHighlight() {
        return isUpdateButtonDeepColor();
    }

    default boolean isSecondaryHighlight() {
        return isLeftButtonDeepColor();
    }
}
