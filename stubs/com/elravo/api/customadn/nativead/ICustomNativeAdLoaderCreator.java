// Stand-in for the ad SDK's custom ad-network hook (not served by any registry): gives the app's own native-ad loader for a company id, or null.
package com.elravo.api.customadn.nativead;

public interface ICustomNativeAdLoaderCreator {

    ICustomNativeAdLoader createNativeAdLoader(String companyId);
}
