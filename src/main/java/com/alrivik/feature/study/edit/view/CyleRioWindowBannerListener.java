/*
 * Relays banner view events into the window's view model: visibility changes are set as a
 * visible/data pair, dismissals and clicks as the banner data itself.
 */
package com.alrivik.feature.study.edit.view;

import android.util.Pair;

import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.banner.BannerView;

class CyleRioWindowBannerListener implements BannerView.BannerListener {
    final CyleRioWindow window;

    CyleRioWindowBannerListener(CyleRioWindow window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(boolean visible, BannerUIData bannerData) {
        // LiveData.setValue must run on the main thread, so these callbacks are expected there.
        CyleRioWindow.readViewModel(window).getBannerPairLiveData().setValue(new Pair<>(visible, bannerData));
    }

    @Override
    public void onDismiss(BannerUIData bannerUIData) {
        CyleRioWindow.readViewModel(window).getBannerHideLiveData().setValue(bannerUIData);
    }

    @Override
    public void onBannerClick(BannerUIData bannerUIData) {
        // Only clicks with data are forwarded; state changes and dismissals pass null data through
        // unchanged.
        if (bannerUIData != null) {
            CyleRioWindow.readViewModel(window).getBannerClick().setValue(bannerUIData);
        }
    }
}
