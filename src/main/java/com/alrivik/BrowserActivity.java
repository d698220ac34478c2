package com.alrivik;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.uc.channelsdk.activation.export.UCLinkMonitor;
import com.alrivik.main.MainController;
import com.alrivik.startup.StartUpBenchmark;

import app.bootstrap2.BrowserCreateTask;

/**
 * The main activity: hosts {@link MainController}, which shows the licence first and then the browser's windows;
 * the activity's life-cycle, intents, results, keys, focus and window changes are handed on to it.
 */
public class BrowserActivity extends AppCompatActivity {
    private MainController mainController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartUpBenchmark.mark("activity_create");
        mainController = new MainController(this);
        mainController.initialize(new BrowserCreateTask(this, savedInstanceState));
        UCLinkMonitor.getInstance().onMainActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mainController.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainController.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mainController.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mainController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mainController.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mainController.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mainController.onAttachToWindow();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        mainController.onWindowModeChanged(isInMultiWindowMode ? 1 : 0);
    }
}
