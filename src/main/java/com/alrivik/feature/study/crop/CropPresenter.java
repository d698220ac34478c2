package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.HashMap;
import java.util.Map;

import app.image.callback.ImageResultListener;
import renneto.RenneToKeys;

/**
 * Presenter of the common crop window (CommonCropWindow), opened through OPEN_COMMON_CROP_WINDOW.
 * It holds the request, the window and the caller's callback holder; like CameraCropPresenter it
 * closes its window on back and exit when that window is on top.
 */
public class CropPresenter extends CyleRioWindow2 {

    /**
     * Held for the caller that asked for the crop (a js api handler keeps its params and callback
     * in it).
     */
    public interface CropCallbackHolder {
    }

    protected final CameraCropController.CropRequestBuilder cropController;
    final CameraCropController.Params params;
    private CropCallbackHolder callbackHolder;
    private CommonCropWindow cropWindow;
    private Bitmap cropImage;

    public CropPresenter(@NonNull CameraCropController.CropRequestBuilder cropController, @NonNull WindowManager2 windowManager) {
        super(windowManager);
        this.cropController = cropController;
        this.params = new CameraCropController.Params(cropController.getExtras(),
                cropController.getConfigValue(RenneToKeys.ENTRY, "default"), cropController.getSource());
    }

    public void setCallbackHolder(CropCallbackHolder callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    public CropCallbackHolder getCallbackHolder() {
        return callbackHolder;
    }

    public void setCropWindow(CommonCropWindow cropWindow) {
        this.cropWindow = cropWindow;
    }

    public CommonCropWindow getCropWindow() {
        return cropWindow;
    }

    /** The window keeps its own layer; nothing more is bound here than the window reference. */
    public void bindWindow(CommonCropWindow window) {
        this.cropWindow = window;
    }

    public CameraCropController.CropRequestBuilder getCropController() {
        return cropController;
    }

    /** The loaded image is shown with handles and overlay; no detection runs in the common crop. */
    public void onCropImageReady(Bitmap bitmap, CameraCropView.CropRectListener cropRectListener) {
        if (bitmap == null) {
            return;
        }
        cropImage = bitmap;
        cropRectListener.onCropRectChanged(null);
    }

    /** Confirm: the cropped bitmap turned by the user's angle, the crop window is then closed. */
    public void startCrop(ImageResultListener.Result2 result, float rotate) {
        if (result == null || result.getBitmap() == null) {
            return;
        }
        cropImage = new RotateBitmapFunction(cropController.getConfigValue(RenneToKeys.ROTATION, 0), rotate).apply(result.getBitmap());
        if (cropWindow != null) {
            mWindowManager.removeWindow(cropWindow, false);
        }
    }

    public Bitmap getCropImage() {
        return cropImage;
    }

    @Override
    public void onWindowExitEvent(boolean byGesture) {
        if (cropWindow != null && mWindowManager.getTopWindow() == cropWindow) {
            mWindowManager.exitWindow(byGesture);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false);
            return true;
        }
        return false;
    }
}
