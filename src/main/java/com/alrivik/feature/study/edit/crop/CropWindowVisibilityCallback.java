/*
 * Events for a crop window overlay: shown, hidden, or moved to the other side.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropWindowVisibilityCallback {

    public abstract void onLayoutGravityChanged(boolean animated, boolean end);

    public abstract void onShow(boolean animated);

    public abstract void onHide(boolean animated, boolean end);
}
