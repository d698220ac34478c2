package longimagecrop;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import crop.CropRequest;

/**
 * Presenter of the long image crop window: gets its window callbacks, closes the window on the
 * view model's close event and saves the cropped bitmap.
 */
public class CropPresenter extends CyleRioWindow2 {
    private final CropViewModel viewModel;
    private final CropRequest request;

    public CropPresenter(WindowManager2 windowManager, CropViewModel viewModel, CropRequest request) {
        super(windowManager);
        this.viewModel = viewModel;
        this.request = request;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel.getCloseEvent().observeEvent(getViewLifecycle(), o -> mWindowManager.popWindow(false));
    }

    public LifecycleDispatcher getViewLifecycle() {
        return getWindowLifeCycleOwner2();
    }

    /** Writes the cropped image as a JPEG in the cache and returns its path (null on failure). */
    public String saveBitmap(Bitmap bitmap) {
        return CameraBitmapUtils.saveBitmap(bitmap, "long_crop_" + System.currentTimeMillis());
    }
}
