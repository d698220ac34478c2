/*
 * Sets the slide-control flag, slide interval and interaction config id on each ad's assets after
 * a request. For every adapter, applySlideInteract builds a PriceServiceParam, turns it into a key
 * map with CacheKeyBuilder and looks up a matching config through CacheManager2. When nothing
 * matches, or reading the match throws, applyFallbackSlide takes the values from server config
 * instead. If the request's enableIflowSlitherControl is false, control is turned off for each
 * non-null adapter and nothing is looked up.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.PriceServiceParam;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 滑动交互配置
 */
public class SlideInteractControl {
    private static final String TAG = "slide_interact";

    private SlideInteractControl() {
    }

    /**
     * The slide interval used when neither the matched condition nor server config supplies one.
     */
    private final static int DEFAULT_INTERVAL = 2;

    /**
     * 遍历广告，获取并设置滑动交互配置
     */
    public static void applySlideInteract(@NonNull AdRequest adRequest, @NonNull List<AdnAdapter> adnAdapters) {
        if (CollectionUtils.isEmpty(adnAdapters)){
            return;
        }

        boolean isEntranceOpen = adRequest.getRequestInfo().enableIflowSlitherControl;
        int channel = adRequest.getRequestInfo().channel;
        for (AdnAdapter adnAdapter : adnAdapters) {
            if (adnAdapter == null) {
                continue;
            }

            if (!isEntranceOpen){
                // A closed entrance overrides any cached or server setting, and the interval is
                // left untouched.
                adnAdapter.getAdAssets().setSlideControlEnabled(false);
                continue;
            }
            //准备参数
            PriceServiceParam paramAdnAdapter = buildSlideParams(adnAdapter);

            // 交互缓存查询
            Map<String, String> requestFloor = CacheKeyBuilder.buildKeyMap(paramAdnAdapter);
            Objects.toString(requestFloor);
            CacheFilter filter = CacheManager2.getInstance().getInteraction(adRequest.getSlotKey(), requestFloor, paramAdnAdapter);

            Objects.toString(filter == null ? "" : filter.config);
            // No match, or a match without a config, falls back to server config values.
            if (filter == null || filter.config == null) {
                applyFallbackSlide(adRequest, adnAdapter);
                adnAdapter.getAdAssets().getAssetId();
                continue;
            }
            try {
                JSONObject condition = filter.config;
                JSONObject value = condition.optJSONObject("value");
                String returnKey = requestFloor.get("returnKey");

                // 缓存中有对应的 value
                if (value != null && returnKey != null) {
                    // The value object's entry under returnKey decides: value {"s":"1"} with
                    // returnKey "s" enables control, and a string that does not convert to 1
                    // disables it. If value or returnKey is null, the flag keeps its previous
                    // setting.
                    boolean control = NumberUtil.toInt(value.optString(requestFloor.get("returnKey")), 0) == 1;
                    adnAdapter.getAdAssets().setSlideControlEnabled(control);
                }
                JSONObject item = condition.optJSONObject("condition");
                if (item != null) {
                    // 服务端下发的滑动间隔
                    int frequency = item.optInt("frequency", DEFAULT_INTERVAL);
                    adnAdapter.getAdAssets().setSlideInterval(frequency);
                }
                // optString stores an empty id when the config has none.
                adnAdapter.getAdAssets().setInteractionConfigId(condition.optString("id"));
                adnAdapter.getAdAssets().getAssetId();
            } catch (Throwable ignored) {
                adnAdapter.getAdAssets().getAssetId();
                // Any exception applies the fallback, which overwrites values already set inside
                // this try block.
                applyFallbackSlide(adRequest, adnAdapter);
            }
        }
    }

    public static int getScrollCardInterval(@Nullable String slotKey) {
        // An empty slot key gives 2 without reading server config; otherwise the slot's
        // na_scroll_card_interval is used, defaulting to 2.
        if (StringUtils2.isEmpty(slotKey)) {
            return DEFAULT_INTERVAL;
        }
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "na_scroll_card_interval", DEFAULT_INTERVAL);
    }

    private static boolean isSlideControlEnabled(@NonNull AdRequest adRequest) {
        // The server switch must be exactly 1; its default of 0 means off.
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_slider_control_enable", 0) == 1;
    }

    @NonNull
    private static PriceServiceParam buildSlideParams(final AdnAdapter adnAdapter) {
        // Copies the adapter's slot, ADN id, tags, style, create type, price and hcDsp, plus the
        // assets themselves, so CacheKeyBuilder can derive the lookup keys.
        PriceServiceParam paramAdnAdapter = new PriceServiceParam();
        paramAdnAdapter.slotKey = adnAdapter.getAdnInfo().getSlotKey();
        paramAdnAdapter.adnId = adnAdapter.getAdnInfo().getAdnId();
        paramAdnAdapter.firstTag = adnAdapter.getAdAssets().getFirstTag();
        paramAdnAdapter.secondTag = adnAdapter.getAdAssets().getSecondTag();
        paramAdnAdapter.thirdTag = adnAdapter.getAdAssets().getThirdTag();
        paramAdnAdapter.adStyle = adnAdapter.getAdAssets().getAdStyle();
        paramAdnAdapter.createType = adnAdapter.getAdAssets().getCreateType();
        paramAdnAdapter.price = adnAdapter.getPrice();
        paramAdnAdapter.hcDsp = adnAdapter.getAdAssets().getHcDsp();
        paramAdnAdapter.adAssets = adnAdapter.getAdAssets();
        return paramAdnAdapter;
    }

    private static void applyFallbackSlide(@NonNull AdRequest adRequest, @NonNull AdnAdapter adnAdapter) {
        adnAdapter.getAdAssets().setSlideInterval(getScrollCardIntervalForSlot(adRequest));
        // Control is enabled only when both the request flag and the server switch are on.
        adnAdapter.getAdAssets().setSlideControlEnabled(adRequest.getRequestInfo().enableIflowSlitherControl && isSlideControlEnabled(adRequest));
    }

    public static int getScrollCardIntervalForSlot(@NonNull AdRequest adRequest) {
        return getScrollCardInterval(adRequest.getSlotKey());
    }
}
