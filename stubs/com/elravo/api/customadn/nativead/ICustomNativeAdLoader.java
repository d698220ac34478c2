// Stand-in for the ad SDK's custom native ad loader (not served by any registry): the app's own ad source the SDK asks for ads of a slot.
package com.elravo.api.customadn.nativead;

import java.util.Map;

public interface ICustomNativeAdLoader {

    void init(Map<String, Object> config);

    void preloadAd();

    void loadAd(String slotId, ICustomNativeAdListener listener, Map<String, Object> extraInfo);
}
