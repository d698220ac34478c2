/*
 * Integrates gyroscope angular rates into two clamped fractions and notifies the listener after
 * each update. onStart registers for the fastest gyroscope events and zeroes the state,
 * onSensorChanged adds rate times elapsed time, and getOffsetX and getOffsetY scale the fractions
 * by the view size. onStop unregisters from the manager that onStart obtained, so start must come
 * first.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * 陀螺仪旋转速度检测的计算算法
 */
public class GyroscopeEvaluator extends Evaluator implements SensorEventListener {

    /**
     * Fractions of the view size, kept within plus or minus 0.8 by onSensorChanged.
     */
    private float offsetX;
    private float offsetY;

    private SensorManager sensorManager;
    private Sensor sensor;

    private long lastTimestamp;

    public GyroscopeEvaluator(final View view){
        super(view);
    }

    @Override
    public float getOffsetX(final View view) {
        // The result is truncated to whole pixels; for example, 0.25 on a 400-pixel-wide view
        // gives 100.
        return (int) (offsetX * view.getWidth());
    }

    @Override
    public float getOffsetY(final View view) {
        return (int) (offsetY * view.getHeight());
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }

    /**
     * 传感器检测与计算
     */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (lastTimestamp != 0L) {
            //得到传感器两次状态间的时间间隔，将纳秒转化为秒
            final float dT = (event.timestamp - lastTimestamp) * 1.0E-9F;
            // Rates are negated and halved, and the axes cross over: the Y-axis rate drives the
            // horizontal offset and the X-axis rate drives the vertical one.
            final float axisY = -(event.values[1] - 0.0f) * 0.5f;
            final float axisX = -(event.values[0] - 0.0f) * 0.5f;
            final float axisZ = event.values[2];
            //算出对应的角度
            offsetX += axisY * dT;
            if (offsetX > 0.8f) {
                offsetX = 0.8f;
            } else if (offsetX < -0.8f) {
                offsetX = -0.8f;
            }
            offsetY += axisX * dT;
            if (offsetY > 0.8f) {
                offsetY = 0.8f;
            } else if (offsetY < -0.8f) {
                offsetY = -0.8f;
            }

            // The listener is called on every event after the first, even when clamping has left
            // both offsets unchanged.
            final Evaluator.EvaluatorListener listener = getListener();
            listener.onValuesChanged(getView());
        }
        // The timestamp is cleared on every start, so the first event after a restart only
        // records it.
        lastTimestamp = event.timestamp;
    }

    @Override
    protected void onStart(final View view) {
        sensorManager = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Without this reset, the pause while stopped would become one large dT on the first new
        // event.
        lastTimestamp = 0L;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    @Override
    protected void onStop(final View view) {
        sensorManager.unregisterListener(this, sensor);
        sensor = null;
        sensorManager = null;
    }

    @Override
    public void resetOffsets(final boolean offsetX, final boolean offsetY, final boolean offsetZ) {
        // Each flag zeroes only its own axis, and the next event integrates from zero.
        if (offsetX) this.offsetX = 0.0f;
        if (offsetY) this.offsetY = 0.0f;
    }

}
