/*
 * Manages banner ad slots for a mini game: each getSlotId call creates a slot with computed layout
 * params and a presenter that requests an ad at once. Loaded ads come back through bindAdView,
 * which attaches the ad's bottom banner view to the shared container and tells the JavaScript side
 * through config.onMessage. onAdClick shows one slot and resumes its refresh cycle, while onAdShow
 * hides a slot and pauses it. hideOtherSlots reuses onAdShow, so showing one slot hides the rest.
 * The slots map, keyed by slot id strings, is the shared state that every callback looks up first.
 */
package com.uc.minigame.ad.noahad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.NativeAd;
import com.elravo.api.RequestInfo;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.minigame.util.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import adbase.AccessibleManager;
import ad.base.MiniGameAdBridge;

import adhelper.BannerSlotCallback;
import ad.minigame.noah.NoahAdFactory;

import device.DeviceInfo2;

import ad.bridge.JsCallback;

/**
 * NoahBannerAdManager
 */
public class NoahBannerAdManager extends MiniGameAdBridge implements BannerSlotCallback {
    /**
     * Next id handed out by getSlotId. Ids are the decimal strings "0", "1", "2" and so on, and
     * the counter only grows, so an id is not reused after its slot is removed.
     */
    private int nextSlotId = 0;

    /**
     * Maps slot id to slot. Entries are added in getSlotId, removed one at a time by onAdLoaded
     * and cleared all at once by destroy.
     */
    private Map<String, BannerSlot> slots = new HashMap<>();

    /**
     * Counts reportAdLoad calls. The first call only reports an event, and every later call tears
     * down all slots.
     */
    private int loadCount = 0;

    /**
     * context
     */
    @Nullable
    private Context context;

    /**
     * Set only when the context is an Activity. bindAdView and the presenters need it to build or
     * request ad views and do nothing without it.
     */
    @Nullable
    private Activity activity;

    @NonNull
    private JsCallback config;

    /**
     * Cast to AdManager wherever reporting happens, so it must really be an AdManager.
     */
    @NonNull
    private AccessibleManager adManager;

    /**
     * Parent for every bound banner view. destroy removes all of its children, not only banner
     * views.
     */
    @Nullable
    private FrameLayout container;

    /**
     * Sent as the request's traffic info, as codeId in error messages, and in the request and
     * error reports to the ad manager.
     */
    @NonNull
    private String placementId;

    /**
     * requestInfo request info
     */
    @NonNull
    private RequestInfo requestInfo;

    /**
     * Converts dp to pixels by multiplying by the display density and truncating: 28 dp at density
     * 2.75 gives 77 px. A null context yields 0, so layout sizes collapse to zero instead of
     * failing.
     */
    public static int dpToPx(@Nullable Context context, int size) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (size * metrics.density);
    }

    /**
     * constructor
     *
     * @param context context
     */
    public NoahBannerAdManager(@Nullable Context context,
                               @NonNull JsCallback config,
                               @NonNull AccessibleManager adManager,
                               @Nullable FrameLayout container,
                               @NonNull String placementId,
                               @androidx.annotation.Nullable MiniGameInfo minigameInfo) {
        this.context = context;
        // The activity stays null for non-Activity contexts, which turns off ad loading in the
        // presenters and view binding here.
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.config = config;
        this.adManager = adManager;
        this.container = container;
        this.placementId = placementId;

        // All presenters created by this manager share this one RequestInfo, so any setting here
        // applies to every slot's requests.
        this.requestInfo = new RequestInfo();
        this.requestInfo.sdkTaskTimeOut = 4000;
        this.requestInfo.useGDTECPMInterface = true;

        this.requestInfo.trafficInfo = placementId;

        this.requestInfo.isUseNative  = true;
        this.requestInfo.forbidPersonalizedAd = true;

        // Logo area of 28 by 12 dp, pinned to the right with a 68 dp top margin, passed to the ad
        // request as its logo layout.
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                dpToPx(context, 28), dpToPx(context, 12));
        logoParams.gravity = Gravity.RIGHT;
        logoParams.topMargin = dpToPx(context, 68);

        this.requestInfo.logoLayoutParams = logoParams;

        // Common params are applied last, after the fixed fields above.
        NoahAdFactory.applyCommonParams(this.requestInfo, minigameInfo);
    }

    @Override
    public String getSlotId(String paramStr) {
        // Screen width used as a fallback when the JSON has no "width" or cannot be parsed.
        int screenWidth = DeviceInfo2.getMinScreenSize();
        int width;

        try {
            JSONObject params = new JSONObject(paramStr);
            width = params.optInt("width", screenWidth);
        } catch (JSONException e) {
            width = screenWidth;
        }

        int height = dpToPx(this.context, 80);

        // Width is at least the smaller of 350 dp and the screen width. At density 2 with a 1080
        // px screen the floor is 700 px, so a requested 500 becomes 700 while 900 stays 900.
        // Height is always 80 dp, which is 160 px at density 2.
        int finalWidth = Math.max(width,
                Math.min(dpToPx(this.context, 350), screenWidth));

        BannerSlot slot = new BannerSlot();
        // Only width and height are overwritten on these params; anything else comes from the
        // JSON.
        FrameLayout.LayoutParams params = DisplayUtil.createLayoutParams(paramStr);

        params.width = finalWidth;
        params.height = height;

        slot.layoutParams = params;
        String slotId = String.valueOf(nextSlotId++);
        slot.presenter = new NoahBannerAdPresenter(this.context, this.requestInfo, slotId, this);
        // The slot is stored before the request, because load callbacks look the slot up by id and
        // drop results for unknown ids.
        this.slots.put(slotId, slot);
        // The presenter is not active yet, so no refresh is scheduled after the first load until
        // onAdClick resumes it.
        slot.presenter.requestAd();

        return slotId;
    }

    @Override
    public void destroy() {
        // Every presenter is destroyed first, which removes its pending refresh task before the
        // slots are dropped.
        Iterator<BannerSlot> iter = this.slots.values().iterator();

        while(iter.hasNext()) {
            BannerSlot slot = iter.next();
            slot.presenter.destroy();
        }

        this.slots.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * Removes the banner slot with the given id and its view.
     *
     * @param slotId slot id
     */
    @Override
    public void onAdLoaded(String slotId) {
        // Unknown ids are ignored, so a second call for the same id does nothing.
        BannerSlot slot = this.slots.get(slotId);
        if (slot == null) {
            return;
        }

        View view = slot.view;

        if (view != null) {
            // Detaches the view from whatever parent holds it, normally the container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        slot.presenter.destroy();
        this.slots.remove(slotId);
    }

    @Override
    public void onAdShow(String slotId) {
        BannerSlot slot = this.slots.get(slotId);
        if (slot == null) {
            return;
        }
        // The slot is marked hidden even when it has no view yet, so a later bindAdView adds its
        // view as invisible.
        slot.visible = false;

        View view = slot.view;
        if (view == null) {
            return;
        }
        view.setVisibility(View.INVISIBLE);

        // Pausing cancels the pending refresh, so a hidden slot stops loading new ads.
        slot.presenter.pause();
    }

    @Override
    public void onShow() {
        // Pauses every presenter and cancels pending refreshes; visible flags and views are left
        // as they are.
        Iterator<BannerSlot> iter = this.slots.values().iterator();

        while(iter.hasNext()) {
            NoahBannerAdManager.BannerSlot slot = iter.next();
            slot.presenter.pause();
        }
    }

    @Override
    public void onClose() {
        // Works the same as onShow: every presenter is paused without touching visibility.
        Iterator<BannerSlot> iter = this.slots.values().iterator();
        while(iter.hasNext()) {
            NoahBannerAdManager.BannerSlot slot = iter.next();
            slot.presenter.pause();
        }
    }

    @Override
    public void onAdClick(String slotId) {
        // Empty or unknown ids are ignored before anything is reported.
        if (TextUtils.isEmpty(slotId)) {
            return;
        }

        BannerSlot slot = this.slots.get(slotId);
        if (slot == null) {
            return;
        }
        AccessibleManager accessibleManager = this.adManager;
        AdManager adManager = (AdManager) accessibleManager;
        adManager.reportAdRequest("noah", 2, null, this.placementId);
        // Marked visible before the view checks, so a view bound later is shown and isSlotVisible
        // lets the presenter load and refresh.
        slot.visible = true;

        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
        }

        View view = slot.view;
        // Other slots are hidden here only when this view was not already visible. If there is no
        // view yet, bindAdView hides them once the ad arrives.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            this.hideOtherSlots(slotId);
        }

        // Resume makes the presenter active. Because getSlotId already requested an ad, the first
        // resume schedules a refresh rather than a new request.
        slot.presenter.resume();
    }

    /**
     * Returns false for unknown tags, which stops presenters of removed slots from refreshing.
     */
    public boolean isSlotVisible(@NonNull String slotTag) {
        BannerSlot slot = this.slots.get(slotTag);
        if (slot == null) {
            return false;
        }
        return slot.visible;
    }

    /**
     * Forwarded through reportAdLoaded with the ad's network name, placement id and slot key; a
     * null ad sends empty strings for all three.
     */
    public void reportClick(@Nullable NativeAd ad) {
        AccessibleManager accessibleManager = this.adManager;
        AdManager adManager = (AdManager) accessibleManager;
        adManager.reportAdLoaded(
                ad == null ? "" : ad.getAdnName(),
                2, null,
                ad == null ? "" : ad.getAdnPlacementId(),
                ad == null ? "" : ad.getSlotKey()
        );
    }

    public void reportAdLoad(@Nullable NativeAd ad) {
        // Called from the presenters' close callbacks. The first call reports event 1 for the ad's
        // placement. From the second call on, every slot is destroyed, the container is emptied
        // and a close is reported.
        if (this.loadCount >= 1) {
            this.destroy();

            AccessibleManager accessibleManager = this.adManager;
            AdManager adManager = (AdManager) accessibleManager;
            adManager.reportAdClosed(
                    ad == null ? "" : ad.getAdnName(),
                    2, null,
                    ad == null ? "" : ad.getAdnPlacementId(),
                    false,
                    ad == null ? "" : ad.getSlotKey()
            );
        } else {
            AccessibleManager accessibleManager = this.adManager;
            AdManager adManager = (AdManager) accessibleManager;
            adManager.reportAdEvent(2, null,
                    ad == null ? "" : ad.getAdnPlacementId(),
                    1);
        }
        // The counter keeps growing, so every call after the first takes the teardown branch.
        this.loadCount += 1;
    }

    public void reportError(@Nullable AdError adError, @NonNull String slotTag) {
        // A null error is neither sent to JavaScript nor reported.
        if (adError != null) {
            try {
                int code = adError.getErrorCode();
                String msg = adError.getErrorMessage();
                String type = this.placementId;
                JSONObject errData = new JSONObject();
                errData.put("code", code);
                errData.put("message", msg);
                errData.put("codeId", type);
                // The message name ends with the slot tag, for example "load_banner_ad_error0" for
                // slot "0", so the JavaScript side can tell slots apart.
                this.config.onMessage(
                        "load_banner_ad_error" + slotTag, errData);
            } catch (JSONException e) {

            }

            // Runs even when building the JSON failed, so the error still reaches the ad manager.
            AccessibleManager accessibleManager = this.adManager;
            AdManager adManager = (AdManager) accessibleManager;
            adManager.reportAdError("noah", 2, null,
                    this.placementId, adError.getErrorMessage());
        }
    }

    /**
     * A null ad sends empty strings for name, placement id and slot key.
     */
    public void reportShown(@Nullable NativeAd ad) {
        AccessibleManager accessibleManager = this.adManager;
        AdManager adManager = (AdManager) accessibleManager;
        adManager.reportAdShown(
                ad == null ? "" : ad.getAdnName(),
                2, null,
                ad == null ? "" :  ad.getAdnPlacementId(),
                ad == null ? "" : ad.getSlotKey());
    }

    public void bindAdView(@Nullable NativeAd ad, @NonNull String tag) {
        // A null ad becomes an error message for the same tag, and nothing is bound.
        if (ad == null) {
            this.reportError(new AdError("ad data is empty"), tag);
        } else {
            BannerSlot slot = this.slots.get(tag);
            if (slot == null) {
                return;
            }

            // Without an activity the ad cannot build its view, so nothing is bound and no success
            // message is sent.
            if (this.activity == null) {
                return;
            }

            View view = ad.getBottomBannerView(this.activity);

            if (view == null) {
                return;
            }

            View oldView = slot.view;
            // A previous view for this slot is detached only when it differs from the new one.
            if (oldView != null && oldView != view && oldView.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldView.getParent()).removeView(oldView);
            }

            slot.view = view;
            ViewGroup container = this.container;

            ViewGroup.LayoutParams params = slot.layoutParams;

            // With no container the view is stored on the slot but never attached.
            if (container != null) {
                // Falls back to wrap content on both sides, since -2 is
                // ViewGroup.LayoutParams.WRAP_CONTENT.
                if (params == null) {
                    params = new ViewGroup.LayoutParams(-2, -2);
                }

                // A view that still has a parent must be detached first, since ViewGroup.addView
                // throws for a child that already has one.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup)view.getParent()).removeView(view);
                }

                container.addView(view, params);
            }

            // Visibility follows the slot flag set by onAdClick or onAdShow, and a visible slot
            // then hides every other slot.
            if (slot.visible) {
                slot.view.setVisibility(View.VISIBLE);
            } else {
                slot.view.setVisibility(View.INVISIBLE);
            }

            if (slot.visible) {
                this.hideOtherSlots(tag);
            }

            // Sent after binding even when there is no container, as "load_banner_ad_success" plus
            // the tag, with no payload.
            this.config.onMessage("load_banner_ad_success" + tag, null);
        }
    }

    /**
     * Hides every slot except the one with this tag by calling onAdShow on it, which also pauses
     * that slot's presenter. Slots without a presenter are skipped.
     */
    private void hideOtherSlots(@NonNull String slotTag) {
        for (BannerSlot otherSlot : this.slots.values()) {
            if (otherSlot.presenter == null ||
                    slotTag.equals(otherSlot.presenter.getTag())) {
                continue;
            }
            this.onAdShow(otherSlot.presenter.getTag());
        }
    }

    /**
     * Per-slot state: the params computed in getSlotId, the ad view bound now, the presenter that
     * loads ads for the slot, and whether the slot should be shown.
     */
    public class BannerSlot {
        @Nullable
        public FrameLayout.LayoutParams layoutParams;

        @Nullable
        public View view;

        public NoahBannerAdPresenter presenter;

        /**
         * False until onAdClick sets it; onAdShow clears it again.
         */
        public boolean visible;
    }
}
