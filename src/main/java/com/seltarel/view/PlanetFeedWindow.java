/*
 * Hosts the planet detail screen as a transparent window of the app's window manager. The
 * constructor wraps a PlanetContainer in a white full-size FrameLayout added to the layer
 * container, and openPlanet records the open time before asking the container to show a route. The
 * screen is left either through the container's close callback, which calls closeWindow, or
 * through the back key in dispatchKeyEvent. Both paths report the time since openPlanet as a dwell
 * event built from routeData, then either call the close listener or pop the window.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.seltarel.PlanetContainer;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.photoviewer.PhotoViewer;
import com.seltarel.stat.PlanetDetailStat;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.planet.api.CloseListener;
import app.stat4.StatEvent;

import java.util.HashMap;

public class PlanetFeedWindow extends AbsWindow implements WindowCallbacks {
    public PlanetContainer container;
    private WindowManager2 windowCallback;
    private PlanetRouteData routeData;
    public FrameLayout rootLayout;
    private CloseListener closeListener;
    /**
     * Set in openPlanet; both exit paths subtract it from the current time, so openPlanet has to
     * run first for the reported duration to cover the visit.
     */
    private long openTime;

    public PlanetFeedWindow(Context context, WindowManager2 callback, PlanetRouteData routeData) {
        super(context);
        setWindowGroup("planet");
        setTransparent(true);
        setSingleTop(false);
        setEnableSwipeGesture(false);
        setEnableEdgeSlide(false);
        setEnableSwipeGesture(false);
        windowCallback = callback;
        getWindowSwipeHelper().setWindowCallbacks(this);
        rootLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setBackgroundColor(Color.WHITE);
        container = new PlanetContainer(context);
        container.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                closeWindow();
            }
        });
        rootLayout.addView(container);
        getLayerContainer().addView(rootLayout);
        // Reports use the route stored here or by setPlanetId; the route passed to openPlanet is
        // shown but not stored.
        this.routeData = routeData;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowStateChange(byte type) {
        switch (type) {
            // Only state 1 is handled: it asks DynamicAssetsLoader to install a module, and every
            // other state does nothing.
            case 1:
                DynamicAssetsLoader.getInstance().installModule(null, false);
                break;
        }
    }

    @Override
    public View onGetViewBehind(View topView) {
        return null;
    }

    @Override
    public void onWindowExitEvent(boolean isImmediately) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Nothing is reported when routeData is null. The duration is elapsed milliseconds as a
     * decimal string, so opening at 1000 and closing at 6500 gives "5500". hid and entry are added
     * only when non-null, while fp_from and planet_id are put even when null.
     */
    private void reportDuration(long timeStamp){
        if(routeData!=null){
            String from = routeData.getFrom();
            PlanetRouteData route = routeData;
            String duration = timeStamp+"";
            StatEvent event = PlanetDetailStat.followClick;
            HashMap<String,String> param = new HashMap<>();
            param.put("is_login",AccountManager.getInstance().isLogin()? "1" : "0");
            param.put("fp_from",from);
            param.put("duration",duration);
            param.put("planet_id",route.getPlanetId());
            String hid = route.getHid();
            if(hid!=null){
                param.put("hid",hid);
            }
            String entry = route.getEntry();
            if(entry!=null){
                param.put("entry",entry);
            }
            StatAgent.onEvent(19999,PlanetDetailStat.planetDetailDwellTime,param);
        }
    }
    /**
     * Reports first and then notifies the close listener if one was set; the window is not popped
     * here.
     */
    public void closeWindow(){
        reportDuration(System.currentTimeMillis() - openTime);
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
    public void openPlanet(PlanetRouteData routeData){
        openTime = System.currentTimeMillis();
        if (container!= null) {
            container.showPlanetDetail(routeData);
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_UP means one back press reports once, while ACTION_DOWN falls
        // through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            // 如果图片查看器处于打开状态
            if (PhotoViewer.INSTANCE.isShowing()) {
                // The press is consumed without reporting or popping, so the window stays open
                // while the viewer is up.
                return true;
            }
            reportDuration(System.currentTimeMillis() - openTime);
            if (windowCallback != null) {
                // The pop happens only when a WindowManager2 was given, but the event is consumed
                // in either case.
                windowCallback.popWindow(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setPlanetId(PlanetRouteData planetId) {
        routeData = planetId;
    }
}
