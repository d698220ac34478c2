// Stand-in for the in-house adn's native feed-ad type (the SDK is not in the tree and no registry serves
// it): what FeedAdLoader hands to FeedAdListener.onFeedAdLoad (FeedAd2 is the one kind). Only the type
// is stood in; FeedAd2's own contract (click and video listeners) is not rebuilt here.
package com.elravo.adn.huichuan.view.feed;

public interface NativeAd2 {
}
