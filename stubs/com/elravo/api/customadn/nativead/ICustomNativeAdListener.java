// Stand-in for the ad SDK's custom native ad callback (not served by any registry): the app's loader reports its ads or an error.
package com.elravo.api.customadn.nativead;

import java.util.List;

public interface ICustomNativeAdListener {

    void onAdLoaded(List<ICustomNativeAd> ads);

    void onAdError(int errorCode, String message);
}
