/*
 * Hosts a Flutter view inside an AppCompatActivity by observing the given Lifecycle and forwarding
 * each lifecycle event to a NewFlutterLifeCycleView built in the constructor from the url, params
 * and unique id. On ON_CREATE it captures the view's content view and registers for the first
 * rendered frame. The first display marks render start on the render listener and then unregisters
 * itself from a posted runnable. Results produced by the view come back through deliverResult to
 * the ResultCallback, and ON_DESTROY tears the view down, stops observing and sets finished.
 */
package com.bririlin.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alrivik.feature.flutter.FlutterRenderListener;
import com.uc.texture_image.TextureImageProxy;

import imaging.TextureDelegateProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import boost.ForegroundDispatcher;
import boost.CommentObserver;

import java.util.HashMap;
import java.util.Map;

public class NewFlutterImp implements NewFlutterLifeCycleView.HostContainer, LifecycleObserver, FlutterUiDisplayListener {

    /**
     * Set only in onDestroy; the runnable posted from onFlutterUiDisplayed checks it so it does
     * not touch the view after teardown.
     */
    private boolean finished = false;
    private AppCompatActivity activity;
    private NewFlutterLifeCycleView lifeCycleView;
    private Lifecycle lifecycle;
    private RenderListener renderListener;
    private ResultCallback resultCallback;
    /**
     * Stays null until ON_CREATE has run onCreate.
     */
    private View contentView;

    public interface ResultCallback {
        void onResult(Map<String, Object> map);
    }

    public NewFlutterImp(AppCompatActivity activity, Lifecycle lifecycle, String url, Map<String, Object> paramsMap, String uniqueId) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        // From here on, the annotated lifecycle methods below receive events from this lifecycle.
        lifecycle.addObserver(this);
        // Builder2.setParams is declared @NonNull and copies any non-HashMap map, so a null is
        // replaced with an empty map before it reaches the builder.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }

        NewFlutterLifeCycleView.Builder2 builder = new NewFlutterLifeCycleView.Builder2();
        builder.setUrl(url).setParams(paramsMap).setUniqueId(uniqueId);
        lifeCycleView = builder.build(this);
        // The delegate is set on a shared singleton, so each new instance sets it again.
        TextureImageProxy.getInstance().setDelegate(TextureDelegateProvider.getInstance().getDelegate());
    }

    /**
     * Reached from NewFlutterLifeCycleView.finishContainer; the data is dropped if no callback has
     * been set.
     */
    public void deliverResult(Map<String, Object> data) {
        if (resultCallback != null) {
            resultCallback.onResult(data);
        }
    }

    @Nullable
    public Activity getActivity2() {
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    @NonNull
    public Context getContext3() {
        return activity;
    }

    /**
     * Returns only the engine currently attached to the view; the view attaches it through
     * attachEngine once the container appears.
     */
    public FlutterEngine getFlutterEngine() {
        return lifeCycleView.getFlutterView().getAttachedFlutterEngine();
    }

    @NonNull
    public Lifecycle getLifecycle2() {
        return lifecycle;
    }

    /**
     * lifecycle is cleared in onDestroy, so results arriving after destruction are ignored.
     */
    public void onActivityResult(int i, int i2, Intent intent) {
        if (lifecycle == null) {
            return;
        }
        if (lifeCycleView != null) {

            lifeCycleView.onActivityResult(i, i2, intent);
        }
    }

    /**
     * The view reference is used only for logging; the back press goes to the plugin, not to the
     * view.
     */
    public void onBackPressed() {
        NewFlutterLifeCycleView view = lifeCycleView;
        if (CommentObserver.isLogEnabled()) {
            Log.e("NewFlutterLifeCycleView", "#onBackPressed: " + view);
        }
        ForegroundDispatcher.getInstance().getPlugin().onBackPressed();
    }

    public void setRenderListener(RenderListener renderListenerValue) {
        renderListener = renderListenerValue;
    }

    public void setResultCallback(ResultCallback resultCallbackValue){
        resultCallback = resultCallbackValue;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        lifeCycleView.onCreate();
        contentView = lifeCycleView.getContentView();
        // The listener is removed again after the first display in onFlutterUiDisplayed.
        lifeCycleView.getFlutterView().addOnFirstFrameRenderedListener(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        lifeCycleView.onDestroy();
        lifecycle.removeObserver(this);
        lifecycle = null;
        finished = true;
    }

    @Override
    public void onFlutterUiDisplayed() {
        // The cast requires the listener to be a FlutterRenderListener; any other RenderListener
        // throws ClassCastException here.
        if (renderListener != null) {
            ((FlutterRenderListener) renderListener).markRenderStart();
        }
        
        // Removal is posted to the view's queue instead of done inside this callback, and the
        // finished check skips it if onDestroy ran in between.
        lifeCycleView.getFlutterView().post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    lifeCycleView.getFlutterView().removeOnFirstFrameRenderedListener(NewFlutterImp.this);
                }
            }
        });
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        lifeCycleView.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        lifeCycleView.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        lifeCycleView.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        lifeCycleView.onStop();
    }

    /**
     * Empty type; at runtime only implementations that are also FlutterRenderListener can be used,
     * because of the cast above.
     */
    public interface RenderListener {

    }
}
