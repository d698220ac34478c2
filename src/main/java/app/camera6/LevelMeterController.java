/*
 * Drives the level meter overlay from the device orientation sensor. Visibility depends on the
 * level-meter setting and the current camera sub tab, and it is rechecked on every camera event
 * and sub-tab change. While the meter is visible, orientation readings are turned into either a
 * tilt angle with a fade alpha or an offset of the moving indicator. Lifecycle callbacks register
 * the listener on start when the setting is on, unregister it on stop, and remove the sub-tab
 * observer on destroy.
 */
package app.camera6;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.tools.LevelMeterView;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraSettings;

import app.camera.brightness.BarStateListener;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;

public class LevelMeterController implements SensorEventListener, BarStateListener {
    private final LevelMeterView levelMeterView;
    private final SensorManager sensorManager;
    private final CameraSettings cameraSettings;
    private final LiveData<NorsaNixID> currentSubTabLiveData;
    private final Observer<NorsaNixID> subTabObserver;

    public LevelMeterController(Context context, ExtendedViewModelHub hub) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        levelMeterView = new LevelMeterView(context);
        cameraSettings = hub.getViewModel(CameraControlVModel.class).getCameraSettings();
        // Initial visibility follows only the setting; the sub-tab check first applies when an
        // observer fires.
        levelMeterView.setVisibility(cameraSettings.isLevelMeterEnabled() ? View.VISIBLE : View.GONE);
        // Both camera events and sub tab changes recheck visibility; observeForever keeps the
        // observer until onDestroy removes it.
        hub.getViewModel(CameraControlVModel.class).getCameraEvent().observe(event -> updateVisibility(hub));
        currentSubTabLiveData = hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData();
        subTabObserver = newTabId -> updateVisibility(hub);
        currentSubTabLiveData.observeForever(subTabObserver);
    }

    private void updateVisibility(ExtendedViewModelHub hub) {
        NorsaNixID tabId = hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        boolean isVisible = cameraSettings.isLevelMeterEnabled() && CameraTabHelper.isNotSpecialTab(tabId);
        levelMeterView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            levelMeterView.requestVibrate();
            // The listener is registered whenever the meter becomes visible, and hiding the meter
            // unregisters it, so sensor events stop while the meter is hidden.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    public LevelMeterView getLevelMeterView() {
        return levelMeterView;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        currentSubTabLiveData.removeObserver(subTabObserver);
    }

    @Override
    public void onStart() {
        // Only the setting is checked here; the sub tab is not consulted.
        if (cameraSettings.isLevelMeterEnabled()) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onStop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float azimuth = values[0];
            float pitch = values[1];
            float roll = values[2];
            // The pitch limit for tilted mode is 25 while isMoveLevelYAngle is true and 15
            // otherwise.
            float angleThreshold = levelMeterView.isMoveLevelYAngle() ? 25 : 15;
            // Tilted mode is chosen when pitch is negative and past that limit, or when roll
            // exceeds 25 either way; otherwise the indicator is moved.
            if ((Math.abs(pitch) > angleThreshold && pitch < 0) || Math.abs(roll) > 25) {
                // 倾斜较大：按横滚角显示角度
                if (roll < 0 && Math.abs(roll + 90) < 4) {
                    // 接近 -90 度时吸附到 -90 度
                    roll = -90f;
                }
                if (roll > 0 && Math.abs(roll - 90) < 4) {
                    // 接近 90 度时吸附到 90 度
                    roll = 90f;
                }
                // Rolls within 2 of level snap to 0, applied after the snapping to ±90 within 4
                // above.
                if (Math.abs(roll) < 2) {
                    roll = 0;
                }
                // Alpha ramps in over 4 units of pitch past the limit. With a limit of 15, pitch
                // -17 and roll 10, alpha is (17-15)/4 = 0.5; any roll past 25 gives 1.
                float alpha = Math.abs(roll) > 25 ? 1f : Math.min(1, (Math.abs(pitch) - angleThreshold) / 4f);
                levelMeterView.setAngles(roll, alpha);
            } else {
                // 倾斜较小：按横滚角和俯仰角移动投影
                int x = (levelMeterView.getRectSize() - levelMeterView.getContentSize()) / 2;
                if (Math.abs(roll) <= 25) {
                    x += (int) ((levelMeterView.getRectSize() - levelMeterView.getContentSize()) / 2 * roll / 25);
                } else if (roll > 25){
                    x = levelMeterView.getRectSize() - levelMeterView.getContentSize();
                } else {
                    x = 0;
                }
                int y = (levelMeterView.getRectSize() - levelMeterView.getContentSize()) / 2;
                if (Math.abs(pitch) <= 25) {
                    // Pitch maps onto y the same way and is clamped to the full range above 25.
                    y += (int) ((levelMeterView.getRectSize() - levelMeterView.getContentSize()) / 2 * pitch / 25);
                }else if (pitch > 25){
                    y = levelMeterView.getRectSize() - levelMeterView.getContentSize();
                } else {
                    y = 0;
                }
                levelMeterView.setOffset(x, y);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
