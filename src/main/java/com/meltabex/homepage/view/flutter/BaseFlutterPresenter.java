/*
 * Drives a page that hosts a Flutter view. loadFlutter builds the URL from the page params and
 * asks the view source for a view, and the FlutterValueCallback it creates attaches the result to
 * the page contract. attachView must bind that contract before the result arrives, because the
 * callback drops the view when no contract is set. Key events and window pop go to the attached
 * Flutter view only when one exists. setPageNavigator supplies the navigator that consumeBack
 * relies on.
 */
package com.meltabex.homepage.view.flutter;

import homepage.flutter.FlutterViewProvider;
import homepage.flutter.FlutterViewSource;

import android.content.Context;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.view.HomePageView;
import com.meltabex.homepage.view.main.BackPressHandler;
import com.meltabex.homepage.view.main.PageNavigator;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import flutterview.FlutterViewListener;

public class BaseFlutterPresenter implements FlutterPresenter, FlutterViewListener {

    protected final FlutterViewSource flutterManager;

    protected final Context context;

    protected final FlutterPageParams params;

    /**
     * Set only by setPageNavigator; consumeBack(false) dereferences it, so it must be set first.
     */
    private PageNavigator dataItem;

    @Nullable
    protected FlutterPageContract pageContract;

    public BaseFlutterPresenter(Context context, FlutterPageParams params, FlutterViewSource flutterManager) {
        this.params = params;
        this.flutterManager = flutterManager;
        this.context = context;
    }

    @Override
    public void setBackPressHandler(BackPressHandler backPressHandler) {
    }

    @Override
    public void handleMessage(int i, Message message) {
    }

    @Override
    public void onExtraData(HashMap hashMap) {
    }

    /**
     * Copies every key into params.extraParams and overwrites keys that already exist; null is
     * ignored. buildUrl encodes extraParams when it is called, so a merge only affects URLs built
     * after it.
     */
    public void mergeParams(JSONObject jSONObject) {
        if (jSONObject != null) {
            params.extraParams.putAll(jSONObject);
        }
    }

    @Override
    public void onPageLoad() {

    }

    @Override
    public void setPageNavigator(@NonNull PageNavigator navigator) {
        dataItem = navigator;
    }

    @Override
    public void onMetricsChanged(DisplayMetrics displayMetrics) {
        params.getClass();
    }

    /**
     * Always reports the back press as consumed; only when z is false does it first call
     * canNavigate(null) on the navigator.
     */
    public boolean consumeBack(boolean z) {
        if (!z) {
            dataItem.canNavigate(null);
        }
        return true;
    }

    @CallSuper
    @Override
    public void attachView(HomePageView homePageView) {
        // Throws ClassCastException if the view does not implement FlutterPageContract.
        pageContract = (FlutterPageContract) homePageView;
    }

    @Override
    public void loadFlutter(Context context) {
        // The callback keeps this presenter so it can register it as the Flutter view listener and
        // reach pageContract once the view is ready.
        FlutterValueCallback valueCallback = new FlutterValueCallback(this);
        FlutterPageParams param = params;
        FlutterViewSource manager = flutterManager;

        // The URL is fixed here, so params merged later do not reach this load. The cast requires
        // the view source to also be a FlutterViewProvider.
        String url = param.buildUrl();
        ((FlutterViewProvider) manager).obtainFlutterView(context, param, url, valueCallback);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        FlutterPageContract contract = this.pageContract;
        // Returns false, so the event is not consumed, until a contract and its Flutter view
        // exist; after that the Flutter view's own back handling decides.
        if (contract == null || contract.getFlutterView() == null) {
            return false;
        }
        return this.pageContract.getFlutterView().onBackPressed();
    }

    @Override
    public void onWindowPop() {
        FlutterPageContract iFlutterPageContract = this.pageContract;
        if (iFlutterPageContract == null || iFlutterPageContract.getFlutterView() == null) {
            return;
        }
        // Any Throwable from destroying the view is swallowed, so popping the window continues.
        try {
            this.pageContract.getFlutterView().onDestroy();
        } catch (Throwable unused) {
        }
    }

}
