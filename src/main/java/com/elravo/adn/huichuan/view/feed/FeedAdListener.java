/*
 * Callback for feed loading: it receives the loaded native ads and changes in visibility.
 */
package com.elravo.adn.huichuan.view.feed;

import com.elravo.adn.huichuan.view.BaseAdView;

import java.util.List;

public interface FeedAdListener extends BaseAdView {
    void onFeedAdLoad(List<NativeAd2> nativeAds);
    void onVisibilityChanged(boolean isVisible);
}
