/*
 * Describes a loaded feed ad to the code that renders it. It offers getters for the ad's text,
 * images, logo, price and optional video view, and a call that binds the host layout's views for
 * click and show tracking. Two nested callback interfaces carry interaction events and video
 * playback events.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import android.view.View;
import android.view.ViewGroup;

import app.reward.DownloadListener2;

import java.util.List;

public interface FeedAd2 {

    List<HCAdImage> getImageList();

    void setViewListener(DownloadListener2 listener);

    String getAdInfo();

    String getShowStyle();

    void registerViewForInteraction(ViewGroup adViewGroup, List<View> clickViewList, List<View> creativeViewList, FeedAdInteractionListener listener);

    void setVideoAdListener(FeedVideoAdListener listener);
    
    String getAction();

    String getAdId();

    String getAdLogo();

    String getButtonText();
    
    int getCPMPrice();

    String getDescription();

    String getTitle();

    View getVideoView();

    /**
     * Callbacks sent once views are bound; each passes back the ad and, for clicks, the resolved
     * click URL.
     */
    public interface FeedAdInteractionListener {

        void onAdClicked(View view, String clickUrl, FeedAd2 ad);

        void onAdCreativeClick(View view, String clickUrl, FeedAd2 ad);

        void onAdShow(FeedAd2 ad);
    }

    public interface FeedVideoAdListener {
        
        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoAdPaused();

        void onVideoAdStartPlay();

        void onVideoError(int errorCode, int extraCode);

        void onVideoLoad();

    }
}
