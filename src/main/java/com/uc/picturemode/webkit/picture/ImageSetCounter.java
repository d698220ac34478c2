/*
 * Counts images reported by an image-info listener while picture mode's image-set feature is
 * active, and notifies the viewer once that count reaches the viewer's maximum picture count. The
 * constructor reads the feature flag and the minimum pixel and CSS sizes from PictureModeConfig.
 * enable() registers the inner listener with PictureViewManager using those sizes, and disable()
 * unregisters it by passing a null listener. Each listener add or delete callback changes the
 * shared imageCount and then calls updateViewerState.
 */
package com.uc.picturemode.webkit.picture;

import app.picmode.PictureModeConfig;
import com.uc.picturemode.webkit.PictureViewManager;
import com.uc.webview.internal.interfaces.IImageInfoListener;

public class ImageSetCounter {
    public ImageSetCounter(PictureViewManager pictureViewManager, ImageSetCallback callback) {
        this.pictureViewManager = pictureViewManager;
        this.callback = callback;
        imageSetEnabled = PictureModeConfig.getInstance().isEnabled(
                "u4xr_enable_pic_imageset");
        minWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_w");
        minHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_h");
        minCssWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
        minCssHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");
        imageCount = 0;
        active = false;
        imageListener = new ImageSetCounterListener();
    }

  public void setImageSetEnabled(boolean enable) {
    // The flag is on only when the caller passes true and the config switch is also set, so true
    // cannot override a disabled config.
    this.imageSetEnabled = enable
        && PictureModeConfig.getInstance().isEnabled("u4xr_enable_pic_imageset");
  }

  public boolean enable() {
    if (!imageSetEnabled)
      return false;
    WebViewPictureViewer viewer = pictureViewManager.getViewer();
    if (viewer != null) {
      // When a viewer exists but has no pictures, enable stops after calling hasSourceUrl and
      // returns false. With no viewer at all, it goes ahead and registers.
      if (!viewer.hasPictures()) {
        viewer.hasSourceUrl();
        return false;
      }
    }
    // Clearing any earlier registration first means a repeated enable re-registers from a zero
    // count.
    disable();
    this.active = true;
    this.imageCount = 0;
    pictureViewManager.requestImageInfo(imageListener, minWidth, minHeight,
            minCssWidth, minCssHeight, true);
    return true;
  }

  public boolean disable() {
    if (!active)
      return false;
    // A null listener with zero thresholds is how the registration is removed.
    pictureViewManager.requestImageInfo(null, 0, 0, 0, 0, true);
    active = false;
    imageCount = 0;

    return true;
  }

  public interface ImageSetCallback {
  }

    private class ImageSetCounterListener implements IImageInfoListener {

        @Override
        public void onImageAdded(String resUrl, String origUrl, int width, int height, int id) {
            imageCount += 1;
            updateViewerState();
        }

        @Override
        public void onImageDeleted(String resUrl) {
            // No lower bound is applied, so more deletions than additions make the count negative.
            imageCount -= 1;
            updateViewerState();
        }

        @Override
        public void onImageUpdated(String resUrl, int id) {

        }

        @Override
        public void onFocusImageUpdated(String resUrl) {

        }
    }

    private void updateViewerState() {
        if (callback != null) {
            // The callback must be a NullLoaderCallback, or this cast throws ClassCastException.
            WebViewPictureViewer viewer = ((WebViewPictureViewer.NullLoaderCallback) callback).outer;
            // With a maximum of 20, the 20th added image calls hasSourceUrl, and every later add
            // or delete does so again while the count stays at 20 or more.
            boolean reachedMax = imageCount >= WebViewPictureViewer.getMaxPictureCount(viewer);
            if (WebViewPictureViewer.getStateListener(viewer) != null && reachedMax) {
                viewer.hasSourceUrl();
            }
        }
    }

    private PictureViewManager pictureViewManager;
    private ImageSetCallback callback;
    private ImageSetCounterListener imageListener;

    private boolean imageSetEnabled;
    private int minWidth;
    private int minHeight;

  private int minCssWidth;
  private int minCssHeight;
    private int imageCount;
    private boolean active;
}
