/*
 * Defines what a camera result host provides: its View, optional default URL-loading options and a
 * JS dispatcher id, together with JsListener and BarStateListener callbacks.
 */
package com.alrivik.feature.study.result;

import android.view.View;

import androidx.annotation.Nullable;

import app.jsbridge2.MelriLioApiHandler;
import app.camera.brightness.BarStateListener;
import app.obdalin.JsListener;

public interface CameraResultHost extends JsListener, BarStateListener {

    /**
     * 返回本 Host 的 View
     */
    View getView();

    @Nullable
    MelriLioApiHandler.LoadUrlOptions getDefaultLoadMelriLioConfig();

    @Override
    int getJSDispatcherID();
}
