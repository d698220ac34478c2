package com.uc.miniprogram.ad.braravel;

import android.content.Context;
import android.widget.FrameLayout;

import app.ad.core.AdCallback;
import app.ad.core.AdLoader;
import adcontext.AdContext;

/**
 * Banner ads of a mini program (the mixed banner SDK placement). Ad part: a plain stand-in that
 * shows no banner. The banner instance id handed back to the page is the slot id; show, hide,
 * destroy and hide-all are accepted and do nothing, as there is never a banner in the container.
 */
public class MixedBannerAdManager extends AdLoader {
    private final Context context;
    private final AdContext reporter;
    private final FrameLayout adViewContainer;
    private final AdCallback adCallback;
    private final String slotId;

    public MixedBannerAdManager(Context context, AdContext reporter, FrameLayout adViewContainer, AdCallback adCallback,
                                String slotId) {
        this.context = context;
        this.reporter = reporter;
        this.adViewContainer = adViewContainer;
        this.adCallback = adCallback;
        this.slotId = slotId;
    }

    /** Hide-all of the page: no banner is shown. */
    @Override
    public void load() {
    }

    /** Create of the page: the instance id of the banner, which is the slot id. */
    @Override
    public String getSlotId(String style) {
        return slotId;
    }

    /** Hide of one banner. */
    @Override
    public void onLoadSuccess(String instanceId) {
    }

    /** Show of one banner. */
    @Override
    public void onLoadFail(String instanceId) {
    }

    /** Destroy of one banner. */
    @Override
    public void onReport(String instanceId) {
    }
}
