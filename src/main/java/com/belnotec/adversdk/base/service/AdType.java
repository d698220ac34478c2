/*
 * Lists the four ad formats: feed, banner, rewarded video and interstitial.
 */
package com.belnotec.adversdk.base.service;

/**
 * 广告的具体类别
 */
public enum AdType {

    FEEDAD,
    BANNERAD,
    REWARDVIDEO,
    INTERSTITIALAD

}
