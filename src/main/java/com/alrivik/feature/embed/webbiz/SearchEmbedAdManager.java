/*
 * Loads search mid-page native ads through the ad SDK and also acts as a custom native ad loader
 * for that SDK. requestMidPageAd checks the feature switch and looks up the scene's slot id in a
 * JSON config. It records an AdSlotInfo in requests under the request id, starts a timeout and
 * calls deliverOrRequest. deliverOrRequest either answers a listener that loadAd left in listeners
 * with a placeholder ad carrying the configured price, or starts an SDK request through requestAd.
 * requestAd stores the request id in RequestInfo.externalContextInfo, which loadAd reads back to
 * pair itself with the stored entry, and SDK results go to deliverAds, which sizes the layout and
 * reports to the stored AdLoadCallback.
 */
package com.alrivik.feature.embed.webbiz;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.NativeAd;
import com.elravo.api.RequestInfo;
import com.elravo.api.customadn.nativead.ICustomNativeAd;
import com.elravo.api.customadn.nativead.ICustomNativeAdListener;
import com.elravo.api.customadn.nativead.ICustomNativeAdLoader;
import com.elravo.common.Image;
import com.bririlin.browser.R;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.ad.noah.NoahSDKInit;
import com.alrivik.feature.embed.sdk.views.ad.EmbedAdInfoManager;
import com.alrivik.feature.embed.sdk.views.ad.AdLoadCallback;
import com.alrivik.feature.embed.sdk.views.ad.widgets.TitleTextView;

import app.ad.model.AdInfo;
import app.ad.model.AdSlotInfo;
import app.ad.widget.TitleTextMeasurer;
import app.context2.AppContextHolder;
import cms.PelreTo;
import app.sysinfo.DimenUtil;
import device.DeviceInfo2;
import net.elravo.NativeAdChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchEmbedAdManager implements ICustomNativeAdLoader {
    private SearchEmbedAdManager() {
        this.requests = new HashMap();
        this.listeners = new HashMap();
    }

    /**
     * Slot info keyed by request id, written by requestMidPageAd and read by deliverAds, loadAd
     * and both timeouts.
     */
    private Map<String, AdSlotInfo> requests;
    /**
     * Listeners from loadAd waiting for a placeholder ad, keyed by request id; each is removed
     * once answered or timed out.
     */
    private Map<String, ICustomNativeAdListener> listeners;

    private static class InstanceHolder {
        static SearchEmbedAdManager instance = new SearchEmbedAdManager();
    }

    public static SearchEmbedAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns the keys of the configured JSON object, which requestAd and requestMidPageAd treat
     * as scene names; the values are what they pass on as slot ids. Key order follows JSONObject
     * iteration, and an empty or malformed config yields an empty list.
     */
    public static List<String> getMidPageSlotIds() {
        List<String> slotIds = new ArrayList<>();
        String slotJson = PelreTo.getString("noah_search_mid_page_ad_list", "{\"mid_page_kkhead\":\"10000931\",\"mid_page_kkmid_1\":\"10000932\",\"mid_page_kkmid_2\":\"10000933\"}");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(slotJson)) {
            try {
                jsonObject = new JSONObject(slotJson);
            } catch (JSONException ignore) {

            }
        }
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String slotId = iterator.next();
                slotIds.add(slotId);
            }
        }
        return slotIds;
    }

    /**
     * Returns silently when no slot info is stored for the id. Otherwise it reports failure to the
     * stored callback on null, empty or null-first input, or builds one AdInfo with its layout
     * sizes and reports success.
     */
    private void deliverAds(@Nullable List<NativeAd> ads, String requestId, @Nullable String scene) {
        AdSlotInfo info = requests.get(requestId);
        if (info == null) return;
        if (ads == null || ads.size() == 0 || ads.get(0) == null) {
            AdLoadCallback view = info.view;
            if (view != null) {
                view.onAdsLoaded(false, null);
            }
            return;
        }
        // Only the first ad of the list is used; any others are dropped.
        NativeAd nativeAd = ads.get(0);
        List<AdInfo> retAds = new ArrayList<>();
        AdInfo adInfo = new AdInfo(requestId, nativeAd);
        adInfo.scene = scene;
        // info.type holds the horizontal margin already converted to pixels by requestMidPageAd.
        adInfo.horizontalMargin = info.type;

        AdInfo.LayoutInfo layoutInfo = new AdInfo.LayoutInfo();
        int[] mediaSize = new int[]{0, 0};
        int layoutId = R.layout.embed_ad_tpt_big_img;
        // The margin is applied on both sides, so on a 1080px screen with a 36px margin the ad is
        // 1008px wide.
        int adMarginHorizontal = info.type * 2;
        int width = DeviceInfo2.screenWidth - adMarginHorizontal;
        int height = 0;

        // The LARGE-font text height is measured from the description, falling back to the title,
        // and stays at empty text when both are empty.
        String desc = "";
        if (!TextUtils.isEmpty(nativeAd.getAdAssets().getDescription())) {
            desc = nativeAd.getAdAssets().getDescription();
        } else if (!TextUtils.isEmpty(nativeAd.getAdAssets().getTitle())) {
            desc = nativeAd.getAdAssets().getTitle();
        }
        int titleHeight = TitleTextMeasurer.measureTitleHeight(desc, width, TitleTextView.FontType.LARGE);

        // The button row's height comes from measuring empty text in the BUTTON font, replaced by
        // a fixed 36dp for interactive ads.
        int buttonHeight = TitleTextMeasurer.measureTitleHeight("", width, TitleTextView.FontType.BUTTON);

        if (NativeAdChecker.isInteractiveAd(nativeAd)) {
            buttonHeight = DimenUtil.dpToPx(36);
        }
        int createType = nativeAd.getAdAssets().getCreateType();
        // only big image (1), small image (2) and three images (3) are laid out; others fall back to big image
        if (createType != 1 && createType != 2 && createType != 3) {
            createType = 1;
        }
        // With a width of 1008px, a big image is 1008 * 0.5625 = 567px tall (16:9), and the
        // three-image strip is 1008 * 80 / 360 = 224px tall. Both add the title height, 18dp and
        // the button height.
        if (createType == 1) {
            mediaSize[0] = width;
            mediaSize[1] = (int) (width * 0.5625f);
            layoutId = R.layout.embed_ad_tpt_big_img;
            height += mediaSize[1] + titleHeight;
            height += DimenUtil.dpToPx(18) + buttonHeight;
        } else if (createType == 2) {
            mediaSize[0] = DimenUtil.dpToPx(132);
            mediaSize[1] = DimenUtil.dpToPx(88);
            layoutId = R.layout.embed_ad_tpt_small_img;
            // The small-image layout adds only its 88dp image height plus 4dp, with no title or
            // button height.
            height += mediaSize[1] + DimenUtil.dpToPx(4);
        } else if (createType == 3) {
            mediaSize[0] = width;
            mediaSize[1] = (int) (width * (80f / 360f));
            layoutId = R.layout.embed_ad_tpt_three_img;
            height += mediaSize[1] + titleHeight;
            height += DimenUtil.dpToPx(18) + buttonHeight;
        }
        // App ads get one more SUMMARY-font row, plus 6dp of extra height for small-image layouts
        // and 4dp for the others.
        if (nativeAd.getAdAssets().isAppAd()) {
            if (createType == 2) {
                height += DimenUtil.dpToPx(6) + TitleTextMeasurer.measureTitleHeight("", width, TitleTextView.FontType.SUMMARY);
            } else {
                height += DimenUtil.dpToPx(4) + TitleTextMeasurer.measureTitleHeight("", width, TitleTextView.FontType.SUMMARY);
            }
        }
        layoutInfo.mediaSize = mediaSize;
        layoutInfo.adSize[0] = width;
        layoutInfo.adSize[1] = height;
        layoutInfo.layoutId = layoutId;
        adInfo.layoutInfo = layoutInfo;
        retAds.add(adInfo);

        // The AdInfo is stored in EmbedAdInfoManager under the request id before the callback
        // runs, so the callback can already look it up.
        EmbedAdInfoManager.getInstance().putAdInfo(requestId, adInfo);

        // The entry is read again, so the success callback only goes out if slot info is still
        // stored for this id.
        info = requests.get(requestId);
        if (info != null) {
            AdLoadCallback view = info.view;
            if (view != null) {
                view.onAdsLoaded(true, retAds);
            }
        }
    }

    private void requestAd(String requestId, @Nullable String scene) {
        // The SDK is initialized before a RequestInfo is created or an ad is requested.
        NoahSDKInit.initNoahSdk();
        RequestInfo requestInfo = EmbedAdInfoManager.getInstance().createRequestInfo();
        Map<String, Object> extraInfo = new HashMap<>();
        // loadAd later reads this id back from externalContextInfo to find the matching slot info
        // and listener.
        extraInfo.put("ad_request_id", requestId);
        requestInfo.externalContextInfo = extraInfo;
        requestInfo.requestAppKey = PelreTo.getString("noah_search_mid_ad_appkey", "10102");

        String slotJson = PelreTo.getString("noah_search_mid_page_ad_list", "{\"mid_page_kkhead\":\"10000931\",\"mid_page_kkmid_1\":\"10000932\",\"mid_page_kkmid_2\":\"10000933\"}");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(slotJson)) {
            try {
                jsonObject = new JSONObject(slotJson);
            } catch (JSONException ignore) {

            }
        }
        String slotId = "";
        if (jsonObject != null) {
            slotId = jsonObject.optString(scene);
        }
        // A scene with no configured slot id is reported as a failed load through deliverAds, so
        // the stored callback still hears back.
        if (TextUtils.isEmpty(slotId)) {
            deliverAds(null, requestId, scene);
        } else {
            // The current activity is cast to Activity and passed straight to the SDK.
            NativeAd.getAd((Activity) AppContextHolder.getCurrentActivity(), slotId, requestInfo, new NativeAd.AdListener() {


                @Override
                public void onAdLoaded(List<NativeAd> list) {
                    deliverAds(list, requestId, scene);
                }

                // A null single ad is ignored here, so no result is delivered for it.
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    if (nativeAd != null) {
                        nativeAd.getAdnName();
                        List<NativeAd> list = new ArrayList<>();
                        list.add(nativeAd);
                        deliverAds(list, requestId, scene);
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    deliverAds(null, requestId, scene);
                    adError.getErrorMessage();
                }

                @Override
                public void onAdShown(NativeAd nativeAd) {
                    if (nativeAd != null) {
                        nativeAd.getAdnName();
                    }
                }

                @Override
                public void onAdClicked(NativeAd nativeAd) {
                    if (nativeAd != null) {
                        nativeAd.getAdnName();
                    }
                }

                @Override
                public void onAdClosed(NativeAd ad) {
                }

                @Override
                public void onAdEvent(NativeAd ad, int eventType, Object extra) {
                }

                @Override
                public void onDownloadStatusChanged(NativeAd ad, int apkStatus) {

                }
            });
        }
    }

    public void deliverOrRequest(AdSlotInfo info) {
        String requestId = info.label;
        ICustomNativeAdListener listener = listeners.get(info.label);
        if (listener != null) {
            // Placeholder ad handed to the waiting listener. Only getAdId and getAdSearchId (the
            // request id) and getPrice (the price stored in info.count) carry data; every other
            // getter returns null, an empty string, false, 0 or -1.
            ICustomNativeAd customNativeAd = new ICustomNativeAd() {


                @Override
                public String getTitle() {
                    return null;
                }

                @Override
                public String getDescription() {
                    return null;
                }

                @Nullable
                @Override
                public String getAdId() {
                    return info.label;
                }

                @Nullable
                @Override
                public List<Image> getCovers() {
                    return null;
                }

                @Nullable
                @Override
                public String getWnUrl() {
                    return null;
                }

                @Override
                public boolean isOpportunityAd() {
                    return false;
                }

                @Override
                public double getOpportunitySecondPrice() {
                    return -1;
                }

                @Override
                public int getPriority() {
                    return 0;
                }

                @Override
                public void destroy() {

                }

                @Override
                public boolean isVideo() {
                    return false;
                }

                @Override
                public String getAdSearchId() {
                    return info.label;
                }

                @Override
                public double getPrice() {
                    return info.count;
                }

                @Override
                public int getCreativeType() {
                    return 0;
                }

                @Override
                public int getAdSourceType() {
                    return 0;
                }

                @Override
                public double getChargePrice() {
                    return -1;
                }

                @Override
                public Map<String, String> getExtraInfoForStats() {
                    return null;
                }

                @Nullable
                @Override
                public String getHcDsp() {
                    return "";
                }

                @Nullable
                @Override
                public String getDspId() {
                    return "";
                }

                @Nullable
                @Override
                public String getOtherSrcAdId() {
                    return "";
                }

                @Override
                public int getIndustry1() {
                    return -1;
                }

                @Override
                public int getIndustry2() {
                    return -1;
                }

                @Override
                public int getIndustry3() {
                    return -1;
                }

                @Override
                public double getAdnFloorPrice(int i) {
                    return 0;
                }

                @Override
                public boolean isDownloadType() {
                    return false;
                }

                @Override
                public double getAdnBidFloor() {
                    return -1;
                }

                @Override
                public String getAccountId() {
                    return "";
                }

                @Override
                public Map<String, Boolean> getStatUrlSdkPriceFrom() {
                    return null;
                }

                @Nullable
                @Override
                public Integer getHcRaiseUpType() {
                    return null;
                }

                @Override
                public Map<String, Object> getExtraContextInfo() {
                    return null;
                }

                @Nullable
                @Override
                public HashMap<String, String> getVoucherInfo() {
                    return null;
                }

                @Nullable
                @Override
                public Map<String, String> getMonitorCustomExtraData() {
                    return null;
                }

                @Override
                public Object getLiveInfo() {
                    return null;
                }

                @Nullable
                @Override
                public String getAdContent() {
                    return null;
                }

                @Override
                public Map<String, String> getClickResultInfo() {
                    return null;
                }

                @Nullable
                @Override
                public String getSlotId() {
                    return null;
                }
            };
            List<ICustomNativeAd> ads = new ArrayList<>();
            ads.add(customNativeAd);
            listener.onAdLoaded(ads);
            // Removing the listener means the next deliverOrRequest for this id starts an SDK
            // request, and loadAd's timeout finds nothing to fail.
            listeners.remove(info.label);
        } else {
            requestAd(requestId, info.text);
        }
    }

    /**
     * Reports failure at once when the switch is off or the scene has no slot id; in both cases
     * nothing is stored or requested.
     */
    public void requestMidPageAd(int type, @NonNull JSONObject adConfJson, @NonNull AdLoadCallback adLoadCallback) {
        int midPageAdSwitch = PelreTo.getInt("noah_search_mid_ad_enable", 0);
        if (1 != midPageAdSwitch) {
            adLoadCallback.onAdsLoaded(false, null);
            return;
        }
        String scene = adConfJson.optString("scene");
        int price = adConfJson.optInt("price");
        // The request id keys both requests and listeners and is the value passed to the SDK as
        // ad_request_id.
        String requestId = String.format("", type, scene);
        AdSlotInfo info = new AdSlotInfo();
        info.text = adConfJson.optString("scene");
        adConfJson.optInt("requestCount");
        // The margin comes in dp and is converted to pixels only when positive; zero or negative
        // values are kept as they are.
        info.type = adConfJson.optInt("horizonalMargin");
        if (info.type > 0) {
            info.type = DimenUtil.dpToPx(info.type);
        }

        String slotJson = PelreTo.getString("noah_search_mid_page_ad_list", "{\"mid_page_kkhead\":\"10000931\",\"mid_page_kkmid_1\":\"10000932\",\"mid_page_kkmid_2\":\"10000933\"}");
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(slotJson)) {
            try {
                jsonObject = new JSONObject(slotJson);
            } catch (JSONException ignore) {

            }
        }
        String slotId = "";
        if (jsonObject != null) {
            slotId = jsonObject.optString(scene);
        }
        if (TextUtils.isEmpty(slotId)) {
            adLoadCallback.onAdsLoaded(false, null);
            return;
        }

        info.label = requestId;
        info.count = price;
        info.view = adLoadCallback;
        // The entry must be stored before deliverOrRequest and before any later loadAd call, since
        // both look it up by request id.
        requests.put(requestId, info);
        // If the entry is still stored when the timeout fires (default 5000 ms), the callback gets
        // onAdsLoaded(true, null) and the entry is removed.
        int time = PelreTo.getInt("noah_wolong_ad_load_timeout", 5000);
        //超时
        ThreadManager.postDelayed(1, new Runnable() {
            @Override
            public void run() {
                AdSlotInfo info = requests.get(requestId);
                if (info != null) {
                    AdLoadCallback view = info.view;
                    if (view != null) {
                        view.onAdsLoaded(true, null);
                        requests.remove(requestId);
                    }
                }
            }
        }, time);
        deliverOrRequest(info);
    }

    @Override
    public void init(@Nullable Map<String, Object> config) {

    }

    @Override
    public void preloadAd() {

    }

    /**
     * Pairs the SDK's load call with a stored request through the ad_request_id that requestAd put
     * into RequestInfo.externalContextInfo, found under the request_info key of extraInfo.
     */
    @Override
    public void loadAd(@NonNull String slotId, @NonNull ICustomNativeAdListener listener, @Nullable Map<String, Object> extraInfo) {
        String requestId = "";
        if (extraInfo != null) {
            Object obj = extraInfo.get("request_info");
            if (obj instanceof RequestInfo) {
                RequestInfo requestInfo = (RequestInfo) obj;
                Object adRequestId = requestInfo.externalContextInfo.get("ad_request_id");
                requestId = (String) adRequestId;
            }
        }
        // The listener is stored before deliverOrRequest runs, so deliverOrRequest finds it and
        // answers it with the placeholder ad. An empty id fails the listener at once with code -1.
        if (!TextUtils.isEmpty(requestId)) {
            listeners.put(requestId, listener);
        } else {
            listener.onAdError(-1, "requestId null");
            return;
        }
        AdSlotInfo info = requests.get(requestId);
        if (info != null) {
            deliverOrRequest(info);
        } else {
            // With no slot info stored yet, the listener waits. It fails with a timeout error
            // unless a deliverOrRequest for the same id answers it first.
            final String pendingRequestId = requestId;
            int timeout = PelreTo.getInt("noah_wolong_ad_load_timeout", 5000);
            ThreadManager.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    ICustomNativeAdListener listener = listeners.get(pendingRequestId);
                    if (listener != null) {
                        listener.onAdError(-1, "timeout");
                        listeners.remove(pendingRequestId);
                    }
                }
            }, timeout);
        }
    }

    /**
     * Drops any stored slot info for the id and calls requestAd again for the scene, without
     * storing new slot info or starting a new timeout; nothing happens when the switch is off.
     */
    public void refreshAd(int type, String text) {
        int midPageAdSwitch = PelreTo.getInt("noah_search_mid_ad_enable", 0);
        if (1 != midPageAdSwitch) {
            return;
        }
        String requestId = String.format("", type, text);
        requests.remove(requestId);
        requestAd(requestId, text);
    }
}
