// Stand-in for the ad SDK's native ad (not served by any registry; ads are a plain stand-in): no ad network is
// present, so every request answers "no fill" on the main thread and no NativeAd is ever handed out.
package com.elravo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeAd {

    /** Results and events of one native ad request. */
    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdEvent(NativeAd ad, int eventType, Object extra);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }

    /** What an ad shows: its texts, creative type and source. */
    public static class AdAssets {
        private final String title;
        private final String description;
        private final int createType;
        private final boolean appAd;
        private final int adnId;
        private final int adSourceType;

        public AdAssets(String title, String description, int createType, boolean appAd, int adnId, int adSourceType) {
            this.title = title;
            this.description = description;
            this.createType = createType;
            this.appAd = appAd;
            this.adnId = adnId;
            this.adSourceType = adSourceType;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getCreateType() {
            return createType;
        }

        public boolean isAppAd() {
            return appAd;
        }

        public int getAdnId() {
            return adnId;
        }

        public int getAdSourceType() {
            return adSourceType;
        }
    }

    private final AdAssets adAssets;
    private final String adnName;
    private final String adnPlacementId;
    private final String slotKey;

    private NativeAd(AdAssets adAssets, String adnName, String adnPlacementId, String slotKey) {
        this.adAssets = adAssets;
        this.adnName = adnName;
        this.adnPlacementId = adnPlacementId;
        this.slotKey = slotKey;
    }

    /** Requests ads for a slot: with no ad network here the listener is told "no fill". */
    public static void getAd(Activity activity, String slotId, RequestInfo requestInfo, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    public AdAssets getAdAssets() {
        return adAssets;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdnPlacementId() {
        return adnPlacementId;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public void destroy() {
    }
}
