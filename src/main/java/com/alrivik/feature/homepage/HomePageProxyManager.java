/*
 * Keeps one process-wide home page view and lets several proxies show it. createProxy wraps a
 * placeholder view whose onDraw paints the current home page into its own canvas. attachProxy
 * moves the real view out of its parent and hands it to a proxy. The home page set by setHomePage
 * is the shared state; release clears it, after which placeholders draw nothing and attachProxy
 * does nothing. Weakly held listeners hear of changes only when notifyListeners is called.
 */
package com.alrivik.feature.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import calveren.CalveRenController;

import com.bririlin.browser.R;
import com.alrivik.feature.integration.calveren.CalveRenConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.evrano.EvraNoFacade;

public class HomePageProxyManager {


    public interface Listener {
        void onChanged();
    }

    private HomeContentView homePage;
    /**
     * Weak references let listeners be collected without calling removeListener; cleared entries
     * stay in the list and are skipped.
     */
    private List<WeakReference<Listener>> listeners = new ArrayList<>();

    private ArrayList<WeakReference<HomePageProxy>> proxies = new ArrayList<>();

    /**
     * The holder class is initialised on first access, so the singleton is built lazily and the
     * JVM's class-initialisation rules make that construction happen once.
     */
    static final class InstanceHolder {
        private static final HomePageProxyManager INSTANCE = new HomePageProxyManager();

        static HomePageProxyManager getInstance() {
            return INSTANCE;
        }
    }


    public static HomePageProxyManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setHomePage(HomeContentView homePage) {
        this.homePage = homePage;
    }

    public HomePageProxy createProxy(Context context) {
        FakeHomePageView fakeView = new FakeHomePageView(context);
        HomePageProxy proxy = new HomePageProxy(context, fakeView);
        proxies.add(new WeakReference<>(proxy));
        return proxy;
    }

    public void release() {
        CalveRenController.getInstance().close(CalveRenConfig.CloseType.DESTROY);
        EvraNoFacade.getInstance().resetSession();
        homePage = null;
    }

    public HomeContentView getHomePage() {
        return homePage;
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            Reference<Listener> listenerReference = listeners.get(i);
            if (listenerReference != null && listenerReference.get() != null) {
                listenerReference.get().onChanged();
            }
        }
    }

    /**
     * Matches by identity, so adding the same object twice keeps a single entry, which is notified
     * once per notifyListeners call.
     */
    public void addListener(Listener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            Reference<Listener> listenerReference = listeners.get(i);
            if (listenerReference != null && listenerReference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    public void attachProxy(HomePageProxy proxy) {
        if (proxy != null && homePage != null) {
            View fakeView = homePage.getAndroidView();
            if (fakeView != null && fakeView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) fakeView.getParent();
                // The view is detached first so it has no parent when handed to the proxy; the
                // simple home page container in the same parent is removed too.
                parent.removeView(fakeView);
                View simpleContainer = parent.findViewById(R.id.view_simple_homepage);
                if (simpleContainer != null) {
                    parent.removeView(simpleContainer);
                }

            }
            proxy.setHomePage(homePage);
        }
    }

    /**
     * Removes only the first entry whose referent is the given object; passing null matches the
     * first entry whose listener has been collected.
     */
    public void removeListener(Listener listener) {
        int index = -1;
        for (int i = 0; i < listeners.size(); i++) {
            Reference<Listener> listenerReference = listeners.get(i);
            if (listenerReference != null && listenerReference.get() == listener) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            listeners.remove(index);
        }
    }


    private class FakeHomePageView extends View {

        public FakeHomePageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (homePage != null) {
                canvas.save();
                // The canvas is shifted by the home view's scroll offset before drawing it; save
                // and restore keep that shift from reaching later drawing on this canvas.
                canvas.translate(homePage.getAndroidView().getScrollX(), homePage.getAndroidView().getScrollY());
                homePage.getAndroidView().draw(canvas);
                canvas.restore();
            }
        }
    }

}
