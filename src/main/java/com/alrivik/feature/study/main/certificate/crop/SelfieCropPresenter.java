package com.alrivik.feature.study.main.certificate.crop;

import android.graphics.RectF;

import account.ids.ToolbarItemIds;
import message.EventDispatcher;

/**
 * Presenter given to the selfie crop window: shows the image of the bound CropInfo, handles the
 * bottom-panel actions and crop-box changes, and on confirm hands the chosen box back to the
 * CropInfo's result listener.
 */
public class SelfieCropPresenter {
    /** The whole image, in image fractions (left, top, right, bottom). */
    private static final float[] ALL_SCOPE = {0f, 0f, 1f, 1f};

    private SelfieCropView view;
    private CropInfo info;
    /** The current crop box in image fractions; null until bindInfo. */
    private float[] cropRect;
    private boolean mirrored;
    /** Whether the box is still the detected border (auto) rather than one the user moved. */
    private boolean autoBorder = true;

    public void attachView(SelfieCropView view) {
        this.view = view;
    }

    /**
     * Starts from the target crop the model already has, or else from the detected border.
     */
    public void bindInfo(CropInfo info) {
        this.info = info;
        this.mirrored = false;
        this.autoBorder = info.imageTransform == null;
        this.cropRect = copy(info.imageTransform != null ? info.imageTransform : info.boxRatios);
        if (view != null && cropRect != null) {
            view.showSelfieImage(info.imagePath, cropRect, false);
            view.setMirror(mirrored);
            view.setCropAutoBorder(autoBorder);
            view.setCropAllScope(false);
        }
    }

    /** Fits the crop to the detected selfie border (bottom panel "auto border"). */
    public void autoDetectBorder() {
        if (info == null || info.boxRatios == null) {
            return;
        }
        autoBorder = true;
        cropRect = copy(info.boxRatios);
        if (view != null) {
            view.setCropAutoBorder(true);
            view.setCropAllScope(false);
            view.showSelfieImage(info.imagePath, cropRect, true);
        }
    }

    /** Crops to the whole image (bottom panel "all scope"). */
    public void selectAllScope() {
        if (info == null) {
            return;
        }
        autoBorder = false;
        cropRect = copy(ALL_SCOPE);
        if (view != null) {
            view.setCropAutoBorder(false);
            view.setCropAllScope(true);
            view.showSelfieImage(info.imagePath, cropRect, true);
        }
    }

    /** Mirrors the selfie image. */
    public void mirror() {
        mirrored = !mirrored;
        if (view != null) {
            view.setMirror(mirrored);
        }
    }

    /** The user moved or zoomed the crop box; rect is the new box in image fractions. */
    public void onCropRectChanged(RectF rect) {
        if (rect == null) {
            return;
        }
        autoBorder = false;
        cropRect = new float[]{rect.left, rect.top, rect.right, rect.bottom};
        if (view != null) {
            view.setCropAutoBorder(false);
            view.setCropAllScope(false);
        }
    }

    /**
     * Applies the crop and leaves the window: the listener gets the chosen box (as the adjusted
     * crop), whether it is still the detected border, and the detected border itself.
     */
    public void confirm() {
        if (info != null && info.imageSource != null && cropRect != null) {
            info.imageSource.onCropUpdated(autoBorder, copy(cropRect), mirrored, copy(info.boxRatios));
        }
        close();
    }

    /** Leaves the window without applying the crop. */
    public void close() {
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.CLOSE_SELFIE_CROP_WINDOW);
    }

    private static float[] copy(float[] rect) {
        return rect == null ? null : rect.clone();
    }
}
