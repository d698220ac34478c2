// Stand-in for the ad SDK's custom native ad (not served by any registry): one ad the app's own loader hands to the SDK, described by
// the fields the SDK reads for display, bidding and statistics.
package com.elravo.api.customadn.nativead;

import com.elravo.common.Image;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ICustomNativeAd {
    String getTitle();

    String getDescription();

    String getAdId();

    List<Image> getCovers();

    String getWnUrl();

    boolean isOpportunityAd();

    double getOpportunitySecondPrice();

    int getPriority();

    void destroy();

    boolean isVideo();

    String getAdSearchId();

    double getPrice();

    int getCreativeType();

    int getAdSourceType();

    double getChargePrice();

    Map<String, String> getExtraInfoForStats();

    String getHcDsp();

    String getDspId();

    String getOtherSrcAdId();

    int getIndustry1();

    int getIndustry2();

    int getIndustry3();

    double getAdnFloorPrice(int i);

    boolean isDownloadType();

    double getAdnBidFloor();

    String getAccountId();

    Map<String, Boolean> getStatUrlSdkPriceFrom();

    Integer getHcRaiseUpType();

    Map<String, Object> getExtraContextInfo();

    HashMap<String, String> getVoucherInfo();

    Map<String, String> getMonitorCustomExtraData();

    Object getLiveInfo();

    String getAdContent();

    Map<String, String> getClickResultInfo();

    String getSlotId();
}
