package com.alrivik.ui.base.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import window.stack.WindowStackApi;

/**
 * Base of every controller. ControllerCenter creates a controller when the first message or
 * notification it registered for arrives, calls onCreate with the window environment, then hands
 * it each message (onMessage) and notification (onNotification) registered for it, and forwards
 * the activity's states (onStart ... onDestroy).
 */
public abstract class BaseController {

    private Environment2 mEnvironment;

    protected void onCreate(Environment2 environment) {
        mEnvironment = environment;
        if ((Object) environment instanceof Environment) {
            onCreate((Environment) (Object) environment);
        }
    }

    protected void onCreate(Environment environment) {
        if (mEnvironment == null && (Object) environment instanceof Environment2) {
            mEnvironment = (Environment2) (Object) environment;
        }
    }

    public void onMessage(int what, Message msg) {
    }

    public void onNotification(int what, Message msg) {
    }

    public Environment2 getEnv() {
        return mEnvironment;
    }

    public Environment2 getEnvironment() {
        return mEnvironment;
    }

    private WindowEnvironment windowEnvironment() {
        return (WindowEnvironment) (Object) mEnvironment;
    }

    public WindowManager2 getWindowManager() {
        return windowEnvironment().getWindowManager();
    }

    public WindowStackApi getWindowStackManager() {
        return windowEnvironment().getWindowStackManager();
    }

    public Context getContext() {
        return windowEnvironment().getContext();
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
