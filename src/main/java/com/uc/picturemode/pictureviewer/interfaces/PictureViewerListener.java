package com.uc.picturemode.pictureviewer.interfaces;

import picturemode.viewer.PictureInfoObserver;

/**
 * Told what happens in the picture viewer. Every callback has a default that does nothing, and
 * the boolean ones answer false (not consumed), so implementers override only what they need.
 */
public interface PictureViewerListener extends PictureInfoObserver {

    /** What the viewer shows. */
    enum DisplayType {
        Unkown,
        Cover,
        MainPicture,
        Navigation,
        AllPicture,
        Exited
    }

    /** The direction of a swipe or turn. */
    enum Orientation {
        Unkown,
        Left,
        Right,
        Top,
        Bottom
    }

    default void onPictureLoadStart(PictureInfo pictureInfo) {
    }

    default void onPictureLoadFinish(PictureInfo pictureInfo) {
    }

    default void onPictureDisplayed(PictureInfo pictureInfo) {
    }

    /** A tab showed its picture. */
    @Override
    default void onPictureInfoShown(PictureInfo info) {
        onPictureDisplayed(info);
    }

    @Override
    default void onPictureInfoHidden(PictureInfo info) {
    }

    /** A tab's picture changed, for example finished loading. */
    @Override
    default void onPictureInfoUpdated(PictureInfo info) {
        onPictureLoadFinish(info);
    }

    default void onTabChanged(int currentIndex, int lastIndex) {
    }

    default void onTabCountChanged(int count) {
    }

    default boolean onPictureTapped(PictureInfo pictureInfo) {
        return false;
    }

    default boolean onNavItemClicked(PictureInfo pictureInfo) {
        return false;
    }

    /** A picture was clicked; true when the listener handled it. */
    default boolean onInfoClicked(PictureInfo pictureInfo) {
        return onPictureTapped(pictureInfo);
    }

    default void onDisplayTypeChanged(DisplayType fromDisplayType, DisplayType toDisplayType) {
    }

    default boolean onWindowClicked() {
        return false;
    }

    default boolean onSwipe(Orientation orientation) {
        return false;
    }

    /** The viewer was swiped or turned; true when the listener handled it. */
    default boolean onOrientationChanged(Orientation orientation) {
        return onSwipe(orientation);
    }

    default void onPictureViewerClosed() {
    }

    default void onPopOutPictureViewerWindowStart() {
    }

    default void onPopOutPictureViewerWindowFinish(boolean isPopIn) {
    }
}
