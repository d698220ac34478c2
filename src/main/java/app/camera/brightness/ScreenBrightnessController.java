/*
 * Sets the camera window to full brightness while high-quality mode is on and the screen is
 * resumed, and hands brightness back to the system otherwise. A remote config flag read once in
 * the constructor gates all of it. Observers on the high-quality and flash-ready live data, plus
 * onResume and onPause, each rerun updateBrightness. It writes a brighten status to the view model
 * and changes the window only when flash is ready.
 */
package app.camera.brightness;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.CameraControlVModel;

import app.context2.AppContextHolder;

public class ScreenBrightnessController implements BarStateListener {
    private final CameraControlVModel cameraViewModel;
    private final boolean hdBrightnessEnabled;
    private boolean resumed;

    public ScreenBrightnessController(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraControlVModel cameraVModel) {
        this.cameraViewModel = cameraVModel;
        // Only the exact string "1" enables the feature; with the default "0", updateBrightness
        // returns at once.
        this.hdBrightnessEnabled = "1".equals(
            CMSService.getInstance().getParamConfig("cd_camera_enable_hd_brightness_screen", "0"));
        cameraViewModel.getHighQualityEnabled().observe(lifecycleOwner, enabled -> {
            updateBrightness();
        });
        cameraViewModel.getFlashReady().observe(lifecycleOwner, ready -> {
            updateBrightness();
        });
    }

    private void updateBrightness() {
        if (!hdBrightnessEnabled) {
            return;
        }
        if (Boolean.TRUE == cameraViewModel.getHighQualityEnabled().getValue() && resumed) {
            cameraViewModel.getScreenBrightenStatus().setValue(CameraControlVModel.ScreenBrightenStatus.HIGH);
            // The app context is cast to Activity. 1f is the maximum window brightness, and -1f
            // clears the override so the system setting applies.
            setWindowBrightness((Activity)AppContextHolder.getContext(), 1f);
        } else {
            cameraViewModel.getScreenBrightenStatus().setValue(CameraControlVModel.ScreenBrightenStatus.AUTO);
            setWindowBrightness((Activity)AppContextHolder.getContext(), -1f);
        }
    }

    private void setWindowBrightness(Activity activity, float brightness) {
        // The status in the view model is already updated by this point; only the window change
        // waits for flash to be ready.
        if (cameraViewModel.getFlashReady().getValue() != Boolean.TRUE) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        resumed = true;
        updateBrightness();
    }

    @Override
    public void onPause() {
        resumed = false;
        updateBrightness();
    }

    @Override
    public void onStop() {
        // Clears the flag without recomputing brightness; the window was already reset when
        // onPause ran.
        resumed = false;
    }
}
