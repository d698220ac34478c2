/*
 * Requests feed ads for an AdSlot through HcNetRequest, picks the response slot whose ID matches
 * the request, wraps each ad in a FeedAd2 and sends the list, or an error code, to a
 * FeedAdListener. The listener is kept in a field, so each load call replaces the one set by the
 * previous call. Errors and the final list are posted to the UI thread and read that field when
 * they run.
 */
package com.elravo.adn.huichuan.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.base.net.NetCallback;
import com.elravo.adn.base.utils.ThreadUtils2;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.data.AdData;
import com.elravo.adn.huichuan.data.ResponseData;
import com.elravo.adn.huichuan.data.SlotData;
import com.elravo.adn.huichuan.net.HcNetRequest;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.view.feed.FeedAd2;
import com.elravo.adn.huichuan.view.feed.FeedAdListener;
import com.elravo.api.RequestInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedAdLoader {
    /**
     * Set on each loadFeedAd call; both notifyError and the success post read it at run time, not
     * at post time.
     */
    private FeedAdListener feedListener;

    /**
     * Checks in a fixed order: a null listener returns with no callback at all, then a null slot
     * and an empty slot ID each report an error before any network request is made.
     */
    public void loadFeedAd(final Context context, final boolean isPreLoad, @Nullable final String tags,
            @Nullable final AdSlot adSlot, @Nullable final RequestInfo requestInfo, @Nullable final Map<String, String> requestExtra, FeedAdListener listener) {
        if (listener == null) {
            return;
        }
        this.feedListener = listener;
        if (adSlot == null) {
            notifyError(AdErrorCode.AD_HCADSLOT_IS_NULL.getCode(), AdErrorCode.AD_HCADSLOT_IS_NULL.getMessage());
        } else if (TextUtils.isEmpty(adSlot.getSlotId())) {
            notifyError(AdErrorCode.AD_SLOTID_IS_EMPTY.getCode(), AdErrorCode.AD_SLOTID_IS_EMPTY.getMessage());
        } else {
            HcNetRequest.requestAd(adSlot, requestInfo, isPreLoad, tags, requestExtra, new NetCallback<ResponseData>() {
                @Override
                public void onSuccess(ResponseData responseData, String errorDetail) {
                    handleFeedResponse(context, responseData, adSlot, errorDetail);
                }

                @Override
                public void onFailure(Throwable throwable, String errorDetail) {
                    // A socket timeout gets its own error code; every other failure maps to the
                    // generic protocol error.
                    if (throwable instanceof SocketTimeoutException) {
                        notifyError(AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_TIMEOUT.getMessage());
                    } else {
                        notifyError(AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getCode(), AdErrorCode.AD_HTTP_PROTOCOL_ERROR.getMessage());
                    }
                }
            });
        }


    }

    /**
     * Posting keeps every error callback on the UI thread whatever thread the failure occurred on.
     */
    private void notifyError(final int code, final String message) {
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedListener != null) {
                    feedListener.onError(code, message);
                }
            }
        });
    }

    /**
     * The server's error detail is appended to each error message so that empty responses can be
     * told apart.
     */
    private void handleFeedResponse(Context context, ResponseData responseData, @NonNull AdSlot adSlot, @Nullable String errorMsg) {
        if (responseData == null) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_NULL.getMessage() + ": " + errorMsg);
            return;
        }

        List<SlotData> slotList = responseData.slotList;
        if (slotList == null || slotList.isEmpty()) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_SLOTADLIST_NULL.getMessage() + ": " + errorMsg);
            return;
        }

        // Takes the first non-null slot whose ID equals the request's slot ID.
        SlotData slotData = null;
        for (SlotData item : slotList) {
            if (item != null && TextUtils.equals(item.slotId, adSlot.getSlotId())) {
                slotData = item;
                break;
            }
        }
        // If nothing matches, it falls back to the first slot; that entry may itself be null,
        // which the next check reports.
        if (slotData == null) {
            slotData = slotList.get(0);
        }
        if (slotData == null) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_SLOTAD_NULL.getMessage() + ": " + errorMsg);
            return;
        }
        // Fires only for the exact string "1" and is called directly on the current thread, not
        // posted like the other callbacks.
        if (slotData.extraInfo != null && slotData.extraInfo.visibilityFlag != null && feedListener != null) {
            if (slotData.extraInfo.visibilityFlag.equals("1")) {
                feedListener.onVisibilityChanged(true);
            }
        }

        List<AdData> adDataList = slotData.adList;
        if (adDataList == null || adDataList.isEmpty()) {
            notifyError(AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getCode(), AdErrorCode.AD_RESPONSE_DATA_ADLIST_NULL.getMessage() + ": " + errorMsg);
            return;
        }

        final List<FeedAd2> feedAds = new ArrayList<>();
        for (AdData item : adDataList) {
            final RequestInfo requestInfo = adSlot.getRequestInfo();
            // A missing request info or a width of 0 or less falls back to the screen width, so
            // images are always resized to a positive target.
            int width = requestInfo == null ? 0 : requestInfo.requestImageWidth;
            if (width <= 0) {
                //请求未指定宽度时使用屏幕宽度
                width = ThreadUtils2.getScreenWidth(context);
            }
            HCAdUtil.resizeImages(item, width, 0);
            if (item != null) {
                // Each ad is given the size of the whole ad list, null entries included, along
                // with the response's sid.
                FeedAd2 feedAd = new FeedAd2(adSlot, item, adDataList.size());
                feedAd.setSid(responseData.sid);
                feedAds.add(feedAd);
            }
        }
        // Delivers the full list in a single UI-thread callback after all ads are built.
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (feedListener != null) {
                    feedListener.onFeedAdLoad(feedAds);
                }
            }
        });
    }
}
