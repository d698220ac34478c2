/*
 * Wraps a HomePageView as an ad adapter of type 4. show() has the view display the ad and then
 * records the show with ClickTracker, and destroy() tears down the view before the base adapter. A
 * separate flag records whether a caller has marked the ad as shown.
 */
package com.elravo.sdk.business.adn.adapter;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.HomePageView;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.constant.AdCallerTypes;
import com.elravo.sdk.util.ClickTracker;

public class InterstitialAdapter extends AdnAdapter {

    @NonNull
    protected HomePageView adDelegate;

    public InterstitialAdapter(@NonNull AdProduct product,
                               @NonNull HomePageView output,
                               @NonNull AdRequest adTask) {
        super(product, adTask);
        this.adDelegate = output;
    }

    @Override
    public @AdCallerTypes.AdType final int getAdType() {
        return 4;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void destroy() {
        adDelegate.destroy();
        super.destroy();
    }

    /**
     * Set only by markShown and never cleared here; show() leaves it unchanged, so marking is up
     * to the caller.
     */
    private boolean shownFlag;

    public void markShown() {
        this.shownFlag = true;
    }

    public boolean isShown() {
        return this.shownFlag;
    }

    public void show() {
        adDelegate.show();
        ClickTracker.trackShow(this);
    }
}
