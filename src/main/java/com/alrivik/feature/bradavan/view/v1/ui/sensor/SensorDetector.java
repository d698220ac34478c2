/*
 * Connects a gyroscope evaluator to a base values generator and forwards each computed
 * ParallaxValues to a ValuesListener. The constructor builds both from the enums and records the
 * screen size. start registers a screen on/off receiver and starts the evaluator, and stop
 * reverses both. While running, screen off stops the evaluator and screen on restarts it, and
 * screenPaused records the last of these so that stop does not stop the evaluator a second time.
 */
package com.alrivik.feature.bradavan.view.v1.ui.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * 传感器检测的统一管理类
 */
public class SensorDetector {

    private Context context;
    /**
     * True between start and stop; repeated calls to start or stop return early.
     */
    private boolean running;

    private ScreenBroadcastReceiver screenReceiver;
    /**
     * True from a screen-off broadcast until the next screen-on or stop, and tells stop that the
     * evaluator is already stopped.
     */
    private boolean screenPaused;

    private Evaluator evaluator;
    private ValuesListener valuesListener;
    private ValuesGenerator valuesGenerator;

    public SensorDetector(final View view,final EVALUATORS evaluator,final VALUESGENERATORS valuesGenerator){
        context = view.getContext();
        if (this.evaluator == null) {
            switch (evaluator) {
                case GYROSCOPE:
                    this.evaluator = new GyroscopeEvaluator(view);
                    this.evaluator.setListener(new DetectorEvaluatorListener());
                    break;
                // Any evaluator other than GYROSCOPE throws IllegalArgumentException.
                default:
                    throw new IllegalArgumentException();
            }
        }
        // If the view has no context, no generator is created and the listener drops every update.
        if (this.valuesGenerator == null && this.context != null){
            ParallaxValues parallaxValues = new ParallaxValues();
            // The screen size is read once here, while the view size is rewritten on each update.
            parallaxValues.setScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
            parallaxValues.setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
            switch (valuesGenerator){
                case BASE:
                    this.valuesGenerator = new BaseValuesGenerator(parallaxValues);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * 接收计算结果并更新视差数据
     */
    class DetectorEvaluatorListener implements Evaluator.EvaluatorListener {
        DetectorEvaluatorListener() {}
        @Override
        public void onValuesChanged(final View view) {
            // An update is dropped when no view is passed or when the evaluator or the generator
            // is missing.
            if (view == null) {
                return;
            }
            if (getEvaluator() == null || getValuesGenerator() == null) {
                return;
            }
            ParallaxValues parallaxValues = getValuesGenerator().getValues();
            if (parallaxValues != null) {
                // The view size must be stored first, because getValuesX and getValuesY read it
                // from this same object.
                parallaxValues.setViewWidth(view.getWidth());
                parallaxValues.setViewHeight(view.getHeight());
                // The generator is cast to BaseValuesGenerator, the only type the constructor
                // creates; the evaluator's pixel offset is its input.
                parallaxValues.setOffsetX(((BaseValuesGenerator) getValuesGenerator()).getValuesX(getEvaluator().getOffsetX(view)));
                parallaxValues.setOffsetY(((BaseValuesGenerator) getValuesGenerator()).getValuesY(getEvaluator().getOffsetY(view)));
                if (getValuesListener() != null) {
                    getValuesListener().onValuesChanged(view, parallaxValues);
                }
            }
        }
    }

    /**
     * 监听bean回传
     */
    public interface ValuesListener {
        void onValuesChanged(View view, ParallaxValues parallaxValues);
    }

    public void setValuesListener(final ValuesListener valuesListener) {
        this.valuesListener = valuesListener;
    }

    private Evaluator getEvaluator() {
        return evaluator;
    }

    private ValuesListener getValuesListener() {
        return valuesListener;
    }

    private ValuesGenerator getValuesGenerator() {
        return valuesGenerator;
    }

    /**
     *启动所有传感器监听
     */
    public void start() {
        // Without an evaluator, start does nothing, and a second call while running is ignored.
        if (evaluator == null) return;
        if (running) return;

        running = true;
        // The receiver is registered with the view's context and kept until stop unregisters it.
        if (screenReceiver == null) {
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new ScreenBroadcastReceiver();
            context.registerReceiver(screenReceiver, screenIntentFilter);
        }
        evaluator.start();
    }

    /**
     * 停止所有传感器检测
     */
    public void stop() {
        if (evaluator == null) return;
        if (!running) return;

        // The evaluator, unless already stopped by screen off, is stopped before the receiver is
        // removed; the receiver is unregistered only while running was true.
        if (!screenPaused) evaluator.stop();
        screenPaused = false;
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        running = false;
    }

    /**
     * 重置各方向的偏移量
     */
    public void reset(final boolean x, final boolean y, final boolean z) {
        // Resets only while running; after a screen-off broadcast running is still true, so the
        // call still reaches the stopped evaluator.
        if (evaluator != null && running) evaluator.resetOffsets(x, y, z);
    }

    /**
     * 屏幕状态的广播监听类
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getEvaluator() == null) return;
            final String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenPaused = false;
                // Restarting re-registers the sensor and zeroes the offsets, so the parallax
                // recentres after each screen-on.
                getEvaluator().start();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                getEvaluator().stop();
                screenPaused = true;
            }
        }
    }
}
