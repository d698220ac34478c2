package com.bririlin.takephoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.takephoto.TakePhotoManager;
import com.bririlin.takephoto.impl.FlowProcessor;

import takephoto.TakePhotoCallbacks;
import takephoto.ViewLifecycle;

/**
 * Activity base of the take-photo pages: the subclass builds its page view in start(), this class
 * shows it and hands the activity's lifecycle calls on to it.
 */
public abstract class BasePage<T extends ViewLifecycle> extends Activity implements TakePhotoCallbacks {
    protected T view;

    public abstract void start(Activity activity, FlowProcessor flowProcessor, TakePhotoCallbacks takePhotoCallbacks);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start(this, TakePhotoManager.getInstance().getProcessor(), this);
        if (view instanceof View) {
            setContentView((View) view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.onDestroy();
        }
    }
}
