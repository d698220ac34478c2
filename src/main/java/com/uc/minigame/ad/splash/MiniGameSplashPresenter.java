/*
 * Page presenter that requests a splash ad from the AdManager and decides whether to place it in
 * the content view. init must run before loadAd, because init stores the AdManager and builds the
 * SplashAdListener that loadAd passes on. createView must also have run, or no ad is placed. When
 * an ad is ready, the game page is not yet shown, the page is portrait and the view is hidden, the
 * ad goes into the splash container and a DelayCloseTask hides it after a configured time.
 * Otherwise the ad gets a null container and an intercept event is reported.
 */
package com.uc.minigame.ad.splash;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;

import com.bravadex.android.ad.listener.AdSplashListener;
import com.uc.minigame.ad.AdManager;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;

import ad.base.AdDismissListener;

import app.core2.MiniGameLauncher;

import app.page.BasePagePresenter;
import app.page.Page;
import app.page.PageView;

import app.util9.MiniGameConfig;
import app.util9.MiniGameLog;

import com.belnotec.adversdk.export.AdEventListener;

import adcachebase.AdCacheItem;

public class MiniGameSplashPresenter extends BasePagePresenter {
    private boolean initialized;
    /**
     * Set through setOrientation; while it is true, onAdReady refuses every ad.
     */
    private boolean landscape;
    private MiniGameSplashAdContentView contentView;
    private AdManager adManager;

    static final String TAG = "MiniGameSplashPresenter";
    private AdSplashListener splashListener;

    public MiniGameSplashPresenter(Context context, Page page) {
        super(context, page);
        MiniGameLog.log(TAG + " init");
    }

    @Override
    public PageView createView() {
        contentView = new MiniGameSplashAdContentView(getContext());
        return contentView;
    }

    @Override
    public void initData() {

    }

    @Override
    public String getTag() {
        return "splash";
    }

    public void init(AdManager adManager) {
        // callers can test isInitialized before loadAd, since loadAd uses adManager and
        // splashListener straight away.
        initialized = true;
        this.adManager = adManager;
        splashListener = new SplashAdListener(this);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setOrientation(int orientation) {
        landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void bindViews(SparseArray<Page> sparseArray) {

    }

    public void loadAd() {
        MiniGameLog.info(TAG, "loadAd");
        adManager.showSplashAd(splashListener, new AdEventListener() {
            @Override
            public void onAdReady(ContainerCallback container, AdCacheItem adCacheItem) {
                boolean gameShown = contentView != null && contentView.isGamePageShown();
                // All four conditions must hold: a view exists, the game page is not shown, the
                // page is portrait, and the view is not yet visible; the last one stops a second
                // ready callback from placing a second ad.
                if (contentView != null && !gameShown && !landscape && contentView.getVisibility() != View.VISIBLE) {
                    MiniGameLog.info(TAG, "showViewInContainer");
                    contentView.setVisibility(View.VISIBLE);
                    container.onContainerReady(getSplashContainer(MiniGameSplashPresenter.this));
                    // Defaults to 6000 ms when the config has no value; the close task is posted
                    // to ThreadManager queue 2 with that delay.
                    int duration = MiniGameConfig.getConfigInt("miniyy_splash_max_show_time", 6 * 1000);
                    ThreadManager.postDelayed(2, new DelayCloseTask(MiniGameSplashPresenter.this, duration), duration);
                    return;
                }
                // A refused ad is answered with a null container, and the refusal is reported with
                // both flags as "true"/"false" strings.
                container.onContainerReady(null);
                MiniGameLog.info(TAG, "showViewInContainer.intercept gamePageShown " + gameShown + " isLandscape " + landscape);
                HashMap<String, String> params = new HashMap<>();
                params.put("gameshown", String.valueOf(gameShown));
                params.put("landscape", String.valueOf(landscape));
                MiniGameLauncher.getInstance().reportEvent("splash", "intercept", params);
            }
        }, new AdDismissListener() {
            @Override
            public void onDismiss() {
                // After a dismiss, the view is still hidden only when the full configured delay
                // has passed.
                int duration = MiniGameConfig.getConfigInt("miniyy_splash_max_show_time", 6 * 1000);
                ThreadManager.postDelayed(2, new DelayCloseTask(MiniGameSplashPresenter.this, duration), duration);
            }
        });
    }

    static SplashContainerView getSplashContainer(MiniGameSplashPresenter presenter) {
        // Throws NullPointerException if createView has not run; onAdReady calls this only after
        // checking contentView.
        return presenter.contentView.getSplashAdContainer();
    }

    static void closeSplash(MiniGameSplashPresenter presenter) {
        // Closing only sets the view to GONE and leaves it attached, so calling this again just
        // logs success once more.
        if (presenter.contentView != null) {
            presenter.contentView.setVisibility(View.GONE);
            MiniGameLog.info(TAG, "closeSplash: success");
        } else {
            MiniGameLog.info(TAG, "closeSplash failed");
        }
    }

}
