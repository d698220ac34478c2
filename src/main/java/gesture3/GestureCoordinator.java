/*
 * Builds one touch-driven ScoreModel from the context and tracker and six device-info objects,
 * then exposes the model's values and animation control and joins the info objects' text into one
 * string. Five info objects are built from the service helper; battery text instead comes from
 * whatever BatteryInfo the caller last passed to setBatteryInfo. toString emits the six strings in
 * a fixed order (CPU, memory, phone id, battery, wifi, device) with the NODE separator between
 * neighbours, so each value's meaning follows from its position.
 */
package gesture3;

import android.content.Context;

import com.uc.anticheat.lorverex.util.CommonDef;

import app.device.BatteryInfo;
import app.device.BatteryInfoFormatter;
import app.device.CpuInfo;
import app.device.DeviceInfo2;
import app.device.MemInfo;
import app.device.PhoneIdInfo;
import app.device.TargetHolder;
import app.device.WifiInfo2;
import service.ServiceContext;
import app.session.UtTrackerApi;

public class GestureCoordinator {

    private ScoreModel gestureHandler;
    private TargetHolder gestureMetrics;
    private TargetHolder scrollMetrics;
    private TargetHolder flingMetrics;
    private BatteryInfoFormatter pinchMetrics;
    private TargetHolder panMetrics;
    private TargetHolder btnClickMetrics;

    /**
     * Every field is assigned here and never reassigned. The battery formatter is the only one
     * built without the helper, because its data is pushed in later.
     */
    public GestureCoordinator(Context context, UtTrackerApi callback, ServiceContext helper) {
        gestureHandler = new ScoreModel(context, callback);
        gestureMetrics = new CpuInfo(helper);
        scrollMetrics = new MemInfo(helper);
        flingMetrics = new PhoneIdInfo(helper);
        pinchMetrics = new BatteryInfoFormatter();
        panMetrics = new WifiInfo2(helper);
        btnClickMetrics = new DeviceInfo2(helper);
    }

    /**
     * Hands out the same ScoreModel instance, so touch events fed through it reach the same
     * detector and tracker that getScore and getDescription read.
     */
    public ScoreProvider getHandler() {
        return gestureHandler;
    }


    public int getScore() {
        return gestureHandler.getScore();
    }

    public String getDescription() {
        return gestureHandler.getDescription();
    }

    public void startAnimation() {
        if (gestureHandler != null) {
            gestureHandler.startAnimation();
        }
    }

    public void stopAnimation() {
        if (gestureHandler != null) {
            gestureHandler.stopAnimation();
        }
    }

    /**
     * Replaces the data the battery part of toString is built from; the string reflects the most
     * recent call.
     */
    public void setBatteryInfo(BatteryInfo batteryInfo) {
        pinchMetrics.setInfo(batteryInfo);
    }

    @Override
    public String toString() {
        // Six parts give five separators; moving a part shifts every later value one slot.
        return gestureMetrics.toString() + CommonDef.Separator.NODE.split()
                + scrollMetrics.toString() + CommonDef.Separator.NODE.split()
                + flingMetrics.toString() + CommonDef.Separator.NODE.split()
                + pinchMetrics.toString() + CommonDef.Separator.NODE.split()
                + panMetrics.toString() + CommonDef.Separator.NODE.split()
                + btnClickMetrics.toString();
    }

}
