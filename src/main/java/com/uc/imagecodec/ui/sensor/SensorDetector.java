/*
 * Ties a gyroscope-driven evaluator to a values generator and a listener, and keeps the sensor
 * running only while started and the screen is on. The constructor picks the evaluator and
 * generator from its enum arguments and seeds the params with the display size. start registers a
 * screen on/off receiver and then starts the evaluator, and stop reverses both. The evaluator
 * reaches back into this object through DetectorCallback and the package-level static accessors.
 */
package com.uc.imagecodec.ui.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

public class SensorDetector {

    public interface ValuesListener {
        public void onValues(View view, EvaluationParams params);
    }

    private Context context;
    private Evaluator evaluator;
    private ValuesListener listener;
    private ValuesGenerator valuesGenerator;
    private ScreenBroadcastReceiver screenReceiver;

    private boolean started;

    public SensorDetector(View source, EVALUATORS evaluator, VALUESGENERATORS generator) {

        context = source.getContext();

        // Only GYROSCOPE is accepted; any other kind throws IllegalArgumentException before a
        // generator is built.
        if (this.evaluator == null) {
            switch (evaluator) {
                case GYROSCOPE:
                    this.evaluator = new GyroscopeEvaluator(source);
                    this.evaluator.setCallback(new DetectorCallback(null));
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        // With no context the generator stays null, and the gyroscope evaluator then skips its
        // updates.
        if (this.valuesGenerator == null && context != null) {

            EvaluationParams parms = new EvaluationParams();
            parms.setScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
            parms.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);

            switch (generator) {
                case BASE:
                    this.valuesGenerator = new BaseValuesGenerator(parms);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    static Evaluator getEvaluator(SensorDetector detector) {
        return detector.evaluator;
    }

    static ValuesListener getListener(SensorDetector detector) {
        return detector.listener;
    }

    static ValuesGenerator getValuesGenerator(SensorDetector detector) {
        return detector.valuesGenerator;
    }

    public void reset(boolean resetScrollX, boolean resetScrollY, boolean reset) {
        // Ignored unless started; the flags pass through unchanged.
        if (evaluator != null && started) {
            evaluator.reset(resetScrollX, resetScrollY, reset);
        }
    }

    public void setListener(ValuesListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The started flag makes repeated start calls do nothing until stop.
        if (evaluator != null && !started) {

            started = true;

            if (screenReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                screenReceiver = new ScreenBroadcastReceiver(null);
                context.registerReceiver(screenReceiver, filter);
            }

            evaluator.start();
        }
    }

    public void stop() {
        if (evaluator != null && started) {

            evaluator.stop();

            if (screenReceiver != null) {
                context.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }

            started = false;
        }
    }

    /**
     * Handed to the evaluator as its callback; being an inner class, getDetector returns the
     * enclosing detector.
     */
    class DetectorCallback implements Evaluator.EvaluatorCallback {
        DetectorCallback(DetectorMarker detectorMarker) {

        }

        SensorDetector getDetector() {
            return SensorDetector.this;
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        ScreenBroadcastReceiver(ReceiverMarker marker) {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops the evaluator and screen on restarts it, which through onStart
            // resets its offsets to zero; the started flag is left as it is.
            if (evaluator == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                evaluator.start();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                evaluator.stop();
            }
        }
    }
}
