/*
 * Adapts an AbstractSplashAdn to the base adapter, forwarding display and top-view calls to it,
 * and adds two features of its own: optional motion sensors and a show timeout. show() reads
 * per-slot config to decide which of the shake, fall, turn and twist listeners to arm and
 * registers them with the system SensorManager. Each trigger appends a code from 1 to 4 to
 * meetSensors, which callers read through getMeetSensorList. scheduleTimeout posts timeoutRunnable
 * on ThreadUtils2, which reports event 11 after 5.5 s unless an ad event or cancelTimeout removes
 * it first. Events 10 and 11 and destroy() release the sensors.
 */
package com.elravo.sdk.business.adn.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AbstractSplashAdn;
import com.elravo.sdk.business.detect.SplashBannerDetector;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.sensor.MotionSensorListener;
import com.elravo.sdk.business.sensor.RotationSensor;
import com.elravo.sdk.business.sensor.SensorConfig;
import com.elravo.sdk.business.sensor.SensorUtils;
import com.elravo.sdk.business.sensor.ShakeSensor;
import com.elravo.sdk.constant.AdCallerTypes;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.util.AdIdUtil;
import com.elravo.sdk.util.ClickTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SplashAdapter extends AdnAdapter {
    private static final String TAG = "spl_adapter";
    /**
     * Delay in milliseconds before timeoutRunnable fires; 5500 means 5.5 seconds after
     * scheduleTimeout.
     */
    private static final long SHOW_TIMEOUT_MS = 5500L;
    /**
     * Feeds event 11 back through this class's own onAdEvent, so a timeout takes the same path as
     * a real event 11: the runnable is removed and the sensors are released before the base
     * handler runs.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onAdEvent(11, null);
        }
    };
    /**
     * Each sensor field is created lazily the first time its config is usable and kept for reuse;
     * later initSensors calls only replace its config.
     */
    @Nullable
    private ShakeSensor shakeSensor;
    @Nullable
    private RotationSensor fallSensor;
    @Nullable
    private RotationSensor turnSensor;
    @Nullable
    private RotationSensor twistSensor;
    /**
     * Obtained from the application context in initSensors and set to null by releaseSensors, so a
     * non-null value means listeners may currently be registered.
     */
    @Nullable
    private SensorManager sensorManager;
    /**
     * Codes of the sensors that fired during this show: 1 shake, 2 fall, 3 turn, 4 twist. A sensor
     * that fires more than once adds its code again.
     */
    @NonNull
    private final List<Integer> meetSensors;
    /**
     * True only after initSensors has found a usable config; it decides whether getMeetSensorList
     * returns a list or null.
     */
    private boolean sensorEnabled = false;
    @NonNull
    protected AbstractSplashAdn delegate;

    public SplashAdapter(@NonNull AdProduct product, @NonNull AbstractSplashAdn abstractSplashAdn,
                         @NonNull AdRequest adTask) {
        super(product, adTask);
        delegate = abstractSplashAdn;
        this.meetSensors = new ArrayList<>();
    }

    /**
     * Clears the recorded triggers first so each show starts from an empty list. It then returns
     * with sensors disabled if the ADN id is excluded, the slot switch splash_tp_sensor_sens_ctrl
     * is not 1, or no sensor config is usable. Usable means a shake string that passes
     * SensorUtils.isValidFormat, or a fall, turn or twist threshold above zero. The int configs
     * default to -1, so an absent key leaves that sensor off. Example: fall 30, turn -1, twist 0
     * and an empty shake string arm only the fall sensor.
     */
    private void initSensors() {
        meetSensors.clear();
        sensorEnabled = false;

        if (AdIdUtil.isSensorExcluded(delegate.getAdnInfo().getAdnId())) {
            return;
        }

        if (AdServiceManager.getAdContext().getSdkConfig().getIntOrDefault(delegate.getSlotKey(), "splash_tp_sensor_sens_ctrl", 0) != 1) {
            delegate.getSlotKey();
            return;
        }

        String shakeShakeCfg = AdServiceManager.getAdContext().getSdkConfig().
                getStringForSlot(delegate.getSlotKey(), delegate.getAdnInfo().getAdnId(), "splash_tp_shake_sensor_cfg", "");
        int fallThresholdCfg = AdServiceManager.getAdContext().getSdkConfig().
                getIntForSlot(delegate.getSlotKey(), delegate.getAdnInfo().getAdnId(), "splash_tp_fall_sensor_cfg", -1);
        int turnThreshold = AdServiceManager.getAdContext().getSdkConfig().
                getIntForSlot(delegate.getSlotKey(), delegate.getAdnInfo().getAdnId(), "splash_tp_turn_sensor_cfg", -1);
        int twistThreshold = AdServiceManager.getAdContext().getSdkConfig().
                getIntForSlot(delegate.getSlotKey(), delegate.getAdnInfo().getAdnId(), "splash_tp_twist_sensor_cfg", -1);
        if (!SensorUtils.isValidFormat(shakeShakeCfg) && fallThresholdCfg <= 0 && turnThreshold <= 0 && twistThreshold <= 0) {
            delegate.getSlotKey();
            return;
        }

        // Set before any listener is built, so getMeetSensorList returns a list even if
        // getSystemService yields no manager and nothing gets registered.
        sensorEnabled = true;
        if (sensorManager == null) {
            sensorManager = (SensorManager) AdContext.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (SensorUtils.isValidFormat(shakeShakeCfg)) {
            if (shakeSensor == null) {
                shakeSensor = new ShakeSensor(new ShakeSensor.ShakeCallback() {
                    @Override
                    public void onShake(@NonNull ShakeParams shakeParams) {
                        meetSensors.add(1);
                    }
                });
            }
            // setData runs on every show, even when the sensor already exists, so a changed config
            // string takes effect without rebuilding the listener.
            shakeSensor.setData(shakeShakeCfg);
        }

        if (fallThresholdCfg > 0) {
            if (fallSensor == null) {
                fallSensor = new RotationSensor(new RotationSensor.RotationCallback() {
                    @Override
                    public void onTrigger(@NonNull ShakeParams shakeParams) {
                        meetSensors.add(2);
                    }

                    @Override
                    public void onAngleUpdate() {

                    }
                });
            }
            // A fresh SensorConfig is built per call; its type matches the code the callback
            // records, and the threshold is the positive value read above.
            SensorConfig config = new SensorConfig();
            config.type = 2;
            config.threshold = fallThresholdCfg;
            fallSensor.setConfig(config);
        }

        if (turnThreshold > 0) {
            if (turnSensor == null) {
                turnSensor = new RotationSensor(new RotationSensor.RotationCallback() {
                    @Override
                    public void onTrigger(@NonNull ShakeParams shakeParams) {
                        meetSensors.add(3);
                    }

                    @Override
                    public void onAngleUpdate() {

                    }
                });
            }
            SensorConfig config = new SensorConfig();
            config.type = 3;
            config.threshold = turnThreshold;
            turnSensor.setConfig(config);
        }

        if (twistThreshold > 0) {
            if (twistSensor == null) {
                twistSensor = new RotationSensor(new RotationSensor.RotationCallback() {
                    @Override
                    public void onTrigger(@NonNull ShakeParams shakeParams) {
                        meetSensors.add(4);
                    }

                    @Override
                    public void onAngleUpdate() {

                    }
                });
            }
            SensorConfig config = new SensorConfig();
            config.type = 4;
            config.threshold = twistThreshold;
            twistSensor.setConfig(config);
        }

        // Registration happens only after all configs are applied, so no listener is attached
        // before its threshold or data is set.
        registerSensors();
    }

    /**
     * 销毁各种灵敏度传感器数据
     */
    private void releaseSensors() {
        // Listeners are paused, reset and unregistered only when a manager is present; the sensor
        // objects themselves are kept for reuse by a later initSensors.
        if (sensorManager != null) {
            delegate.getSlotKey();
            if (shakeSensor != null) {
                releaseSensor(shakeSensor);
            }
            if (fallSensor != null) {
                releaseSensor(fallSensor);
            }
            if (turnSensor != null) {
                releaseSensor(turnSensor);
            }
            if (twistSensor != null) {
                releaseSensor(twistSensor);
            }
            // With the manager cleared, registerSensor and unregisterSensor do nothing until
            // initSensors fetches it again.
            sensorManager = null;
        }
        // Runs even without a manager, so getMeetSensorList returns null after any release.
        meetSensors.clear();
        sensorEnabled = false;
    }

    /**
     * 释放指定的传感器
     */
    private void releaseSensor(@NonNull MotionSensorListener listener) {
        // Pauses and resets the listener's state before removing it from the manager, so the next
        // registration starts from a reset listener.
        listener.setPaused(true);
        listener.reset();
        unregisterSensor(listener);
    }

    /**
     * 注册已配置的传感器监听
     */
    private void registerSensors() {
        if (sensorManager != null) {
            delegate.getSlotKey();
            // Rotation listeners get the gyroscope only; the shake listener is registered last and
            // also gets the accelerometer.
            if (fallSensor != null) {
                registerSensor(fallSensor, false);
            }
            if (turnSensor != null) {
                registerSensor(turnSensor, false);
            }
            if (twistSensor != null) {
                registerSensor(twistSensor, false);
            }
            if (shakeSensor != null) {
                registerSensor(shakeSensor, true);
            }
        }
    }

    /**
     * With needShake the same listener is registered for both the accelerometer and the gyroscope
     * at game rate, otherwise for the gyroscope only. unregisterListener(listener) later removes
     * it from every sensor at once.
     */
    private void registerSensor(@NonNull MotionSensorListener listener, boolean needShake) {
        if (sensorManager != null) {
            if (needShake) {
                sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            }
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void unregisterSensor(@Nullable MotionSensorListener listener) {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    public void closeTopViewAd() {
        delegate.closeTopViewAd();
    }

    @Override
    public void destroy() {
        // Order: the splash delegate is destroyed first, then the sensors are released, then the
        // base adapter is torn down.
        delegate.destroy();
        releaseSensors();
        super.destroy();
    }

    @Override
    public @AdCallerTypes.AdType final int getAdType() {
        return 5;
    }

    @Nullable
    public Runnable getClickCallback() {
        return delegate.getClickCallback();
    }

    /**
     * Returns null when sensors were not enabled for this show, so callers can tell "not armed"
     * from "armed but nothing fired" (an empty list). The result is a read-only view over
     * meetSensors, so it keeps reflecting triggers added after the call.
     */
    @Nullable
    public List<Integer> getMeetSensorList() {
        if (!sensorEnabled) {
            return null;
        }
        return Collections.unmodifiableList(meetSensors);
    }

    @Nullable
    public JSONObject getOriginData() {
        return delegate.getOriginData();
    }

    @Nullable
    public Object getTopViewAd() {
        return delegate.getTopViewAd();
    }

    public boolean hasTopViewAd() {
        return delegate.hasTopViewAd();
    }

    /**
     * True when the slot's noah_downloadpop_time config is positive; the value is multiplied by
     * 1000 before the check, so 3 becomes 3000 > 0. Both base-class fields mConfig and mAdTask
     * must be non-null, otherwise the result is false.
     */
    private boolean isDownloadPopEnabled() {
        return mConfig != null && mAdTask != null && mConfig.getLong(mAdTask.getSlotKey(), "noah_downloadpop_time", 0L) * 1000L > 0;
    }

    /**
     * Events 10, 11, 43 and 44 cancel the pending show timeout, but only 10 and 11 also release
     * the sensors. The base handler runs last, after this cleanup.
     */
    @Override
    public void onAdEvent(int event, @Nullable Object extraInfo) {
        if (event == 10
                || event == 11
                || event == 43
                || event == 44) {
            ThreadUtils2.removeRunnable(timeoutRunnable);
        }
        if (event == 11 || event == 10) {
            releaseSensors();
        }
        super.onAdEvent(event, extraInfo);
    }

    @Override
    public void scheduleTimeout() {
        super.scheduleTimeout();
        // 除 adn 12/13 及配置了下载弹窗时间的情况外，启动展示超时计时
        if (delegate.getAdnInfo().getAdnId() != 12 && delegate.getAdnInfo().getAdnId() != 13
                         && !isDownloadPopEnabled()) {
            // Removing before posting keeps at most one timeout pending even if scheduleTimeout is
            // called repeatedly.
            ThreadUtils2.removeRunnable(timeoutRunnable);
            ThreadUtils2.postDelayed(2, timeoutRunnable, SHOW_TIMEOUT_MS);
        }
    }

    @Override
    public void cancelTimeout() {
        // This adapter's own timeout is cleared before the base class cancels its timeout.
        ThreadUtils2.removeRunnable(timeoutRunnable);
        super.cancelTimeout();
    }

    public void show(@NonNull ViewGroup container) {
        // Sensors are armed before the delegate draws the ad, so motions from the moment it
        // appears can be recorded.
        initSensors();
        delegate.show(container);
        // Banner-style detection runs only when both the SDK setting and the delegate allow it.
        if (AdContext.getSdkSettings().enableSplashBannerDetect() && delegate.enableSplashBannerStyleDetect()) {
            SplashBannerDetector.getInstance().detect(container, delegate);
        }
        ClickTracker.trackShow(this);
    }

    public void showTopViewAd(ViewGroup viewGroup) {
        delegate.showTopViewAd(viewGroup);
    }
}
