/*
 * Shows a full-screen recovery screen for one process and runs that process's recovery once the
 * screen is first drawn. onCreate reads the process name and policy index from the launching
 * intent, looks up the process's Settings2 in SafeModeCore, and asks its ViewLifecycle options for
 * the content view. A WrapperView holds that view and, after its first draw, posts one task to the
 * main thread that calls SafeModeService.recoverProcess and then attachToActivity. Back, home and
 * menu keys and unhandled touches are swallowed, and finish stamps the current time into the
 * process's notify preferences.
 */
package com.uc.sdk.safemode.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lifecycle2.ViewLifecycle;

import model2.Settings2;

import safemode2.LogUtils2;
import safemode2.SafeModeUtils;

import safemode1.SafeModeCore;

public class SafeModeActivity extends Activity {
    private String processName;
    private int policyIndex;
    private ViewLifecycle safeModeFactory;

    /**
     * Static, so all instances share one Handler on the main looper, and the recovery task runs on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void finish() {
        String processName = this.processName;

        // Runs on every finish, including the early exits from onCreate. recoverProcess skips its
        // own timestamp write when given an Activity context, so this write stands in for it on
        // the activity path.
        SharedPreferences lastTime = SafeModeUtils.getSharedPreferences(this, "sf_safemode_notify_main", processName);
        SharedPreferences.Editor editor = lastTime.edit();
        editor.putLong("notify_monitor_process", System.currentTimeMillis());
        editor.commit();

        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        // A missing intent or extra leaves processName null, which ends the activity at once.
        String processName = i==null?null:i.getStringExtra("processname");
        if (processName == null) {
            LogUtils2.logError("SafeMode.SafeModeActivity", "SafeModeActivity onCreate, processName is null");
            finish();
            return;
        }

        this.processName = processName;
        this.policyIndex = i==null?0:i.getIntExtra("policy_index", 0);

        final Settings2 safeModeParameter = SafeModeCore.getInstance().getParameterMap().get(processName);
        if (safeModeParameter == null) {
            LogUtils2.logError("SafeMode.SafeModeActivity", "SafeModeActivity onCreate, safeModeParameter is null, process: %s", processName);
            finish();
            return;
        }

        // options must be a ViewLifecycle here, or the cast throws ClassCastException.
        safeModeFactory = (ViewLifecycle) safeModeParameter.options;
        View mainView = safeModeFactory.createView(this, policyIndex);
        if (mainView == null) {
            // An empty View stands in for a null result, so the wrapper always has a child to
            // draw, and its first draw is what starts recovery.
            mainView = new View(this);
        }
        ViewGroup wrapperView = new WrapperView(this, new Runnable() {
            @Override
            public void run() {
                // recoverProcess runs before attachToActivity. With an Activity context it skips
                // its 200 ms sleep and its timestamp write.
                SafeModeService.recoverProcess(SafeModeActivity.this, SafeModeActivity.this.processName, SafeModeActivity.this.policyIndex);
                safeModeFactory.attachToActivity(SafeModeActivity.this, SafeModeActivity.this.policyIndex);
            }
        });
        wrapperView.addView(mainView);
        setContentView(wrapperView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys so they do nothing here; every other key gets the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity.
        return true;
    }

    private class WrapperView extends FrameLayout {
        private Runnable pendingTask;

        WrapperView(Context context, Runnable pendingTask) {
            super(context);

            this.pendingTask = pendingTask;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            // dispatchDraw runs on every redraw, so several posts can queue before the first one
            // runs. The second null check and the reset to null make the task run only once.
            if (pendingTask != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingTask != null) {
                            pendingTask.run();
                            pendingTask = null;
                        }
                    }
                });
            }
        }
    }
}
