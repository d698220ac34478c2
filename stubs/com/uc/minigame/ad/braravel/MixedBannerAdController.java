// Stand-in for the mini-game SDK's mixed banner ad controller (com.uc.minigame.ad.braravel).
// Plain stand-in: it shows no banner and keeps no slots.
package com.uc.minigame.ad.braravel;

import android.content.Context;
import android.widget.FrameLayout;

import ad.base.AdContext;
import ad.base.MiniGameAdBridge;
import ad.bridge.JsCallback;

public class MixedBannerAdController extends MiniGameAdBridge {
    private final Context context;
    private final JsCallback callback;
    private final FrameLayout container;
    private final AdContext adContext;
    private final String securityDomain;

    public MixedBannerAdController(Context context, JsCallback callback, FrameLayout container, AdContext adContext, String securityDomain) {
        this.context = context;
        this.callback = callback;
        this.container = container;
        this.adContext = adContext;
        this.securityDomain = securityDomain;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getSlotId(String str) {
        return null;
    }

    @Override
    public void onAdClick(String str) {
    }

    @Override
    public void onAdLoaded(String str) {
    }

    @Override
    public void onAdShow(String str) {
    }
}
