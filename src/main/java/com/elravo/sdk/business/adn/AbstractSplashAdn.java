/*
 * Base class for splash ad networks. It connects the interaction helper, the server-side switches
 * and the creation of ad products. Every createAdProduct overload passes its values, plus fixed
 * defaults, to the fifteen-argument version. That version fills a fresh AdProduct under numeric
 * keys and runs the optional click-type rule. It then wraps the product in a new AdnAdapterImpl,
 * which becomes mAdAdapter and is appended to mAdAdapterList. The rule step only runs when a
 * subclass enables interactive mode, so subclasses steer it through isInteractiveModeEnabled,
 * createInteractiveBizData and onGetClickTypeFromRuleCompleted.
 */
package com.elravo.sdk.business.adn;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.SdkAdDetail;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapterImpl;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.detect.ViewDetectInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.ruleengine.ClickTypeRuleEngine;
import com.elravo.sdk.common.glide.ImageLoadConfig;
import com.elravo.sdk.ui.AdInteractionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开屏广告基类
 */
public abstract class AbstractSplashAdn<T> extends BaseAdn<T> {

    /**
     * Each callback method reads mAdAdapter at call time, so it always acts on the adapter most
     * recently set by createAdProduct. When no adapter exists yet, the forwarding methods do
     * nothing.
     */
    protected AdInteractionHelper.Callback adViewListener = new AdInteractionHelper.Callback() {

        @Override
        public AdnInfo getAdnInfo() {
            return mAdnInfo;
        }

        @Override
        public void releaseAdAdapter() {
            if (mAdAdapter != null) {
                mAdAdapter.release();
            }
        }

        // A new map is built on each call. ad_id and interact_type are added only when an adapter
        // with a product exists. session_id is added unconditionally, so mAdTask must already be
        // set.
        @Override
        public Map<String, String> getInteractionParams() {
            final AdProduct adProduct = mAdAdapter == null ? null : mAdAdapter.getAdProduct();
            HashMap<String, String> params = new HashMap<>();
            if (null != adProduct) {
                params.put("ad_id", adProduct.getAdId());
                params.put("interact_type", adProduct.getInteractType());
            }
            params.put("session_id", mAdTask.getSessionId());
            return params;
        }

        @Override
        public void onInteractionStart() {
            if (mAdAdapter != null) {
                mAdAdapter.onInteractionStart();
            }
        }

        @Override
        public void onInteractionEnd() {
            if (mAdAdapter != null) {
                mAdAdapter.onInteractionEnd();
            }
        }
    };

    protected AbstractSplashAdn(AdnInfo adnInfo, AdRequest adRequest) {
        super(adnInfo, adRequest);
    }

    /**
     * The base fetch does nothing, so splash subclasses that need a network request must override
     * it.
     */
    @Override
    protected void fetchAd(AdFetchParams.AdnEntityBase<T> adnEntityBase) {
    }

    /**
     * 在容器中展示广告
     */
    public abstract void show(ViewGroup container);

    /**
     * 通知下层sdk 销毁自己
     */
    public abstract void destroy();

    /**
     * Returns true by default, so layout-time view detection stays on unless a subclass opts out.
     */
    public boolean enableSplashAdViewDetectAfterLayout(@NonNull View splashView) {
        return true;
    }

    /**
     * 获取当前广告的视图检测信息。
     *
     * @return ViewDetectInfo, 视图检测信息，可为 null
     */
    @Nullable
    public ViewDetectInfo detectorViewInfo(View view) {
        return null;
    }

    public boolean enableSplashBannerStyleDetect() {
        // The switch is read per slot, and the default of 1 applies when the key is absent. Only
        // the exact value 1 enables it, so 0 or 2 both disable it.
        return 1 == mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "splash_style_safety_detect", 1);
    }

    /**
     * 是否允许以模板样式渲染第三方返回的可用于 Banner 广告位的广告物料
     *
     * @return true-允许模板样式渲染，false-不允许
     */
    public boolean enableSplashBannerTemplateStyle() {
        // Same rule as the style-detect switch: the template style is allowed unless the slot
        // config sets a value other than 1.
        return 1 == mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), "splash_enable_third_sdk_banner_template", 1);
    }

    /**
     * @return true - 有贴片广告，反之为false
     */
    public boolean hasTopViewAd() {
        return false;
    }

    /**
     * 获取贴片广告实例对象
     */
    @Nullable
    public Object getTopViewAd() {
        return null;
    }

    /**
     * 在{@link ViewGroup} 上添加贴片广告
     */
    public void showTopViewAd(ViewGroup container) {
        // default implement.
    }

    @Nullable
    public Runnable getClickCallback() {
        return null;
    }

    /**
     * 移除贴片广告
     */
    public void closeTopViewAd() {
        // default implement.
    }

    /**
     * 标记开屏广告是否有浮层覆盖
     */
    public final void setHasSplashFloatingCover(boolean hasCover) {
        // This only has an effect after createAdProduct has created an adapter. Before that, the
        // flag is silently dropped. It is stored as the string "1" or "0", not as a boolean.
        final AdProduct adProduct = mAdAdapter == null ? null : mAdAdapter.getAdProduct();
        if (null != adProduct) {
            adProduct.put(1046, hasCover ? "1" : "0");
        }
    }

    private boolean isClickTypeRuleEnabled() {
        // Unlike the other splash switches, this defaults to 0, so click-type rules stay off
        // unless the slot config sets 1.
        return 1 == mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(),
                "splash_click_type_rule_enable", 0);
    }

    protected boolean isInteractiveModeEnabled() {
        return false;
    }

    @Nullable
    protected JSONObject createInteractiveBizData() {
        return null;
    }

    protected void onGetClickTypeFromRuleCompleted(@NonNull AdProduct product, @NonNull Map<String, Object> map) {
    }

    @Nullable
    public JSONObject getOriginData() {
        return null;
    }

    /**
     * Takes an SdkAdDetail but no originData. The call passes shape type 7, floor price -1, old
     * cover style, cover style -1 and no image config. Because -1 fails the positive check, no
     * floor price is stored.
     */
    protected AdProduct createAdProduct(@Nullable String adId,
                                        double price,
                                        double secondPrice,
                                        Bitmap cover,
                                        @Nullable JSONObject clickAreaConfig,
                                        @Nullable SdkAdDetail adDetail,
                                        boolean clickProtect,
                                        long cacheExpire) {
        return createAdProduct(adId,
                price,
                secondPrice,
                7,
                -1f,
                clickAreaConfig,
                adDetail,
                cover,
                false,
                -1,
                clickProtect,
                cacheExpire,
                null);
    }

    /**
     * Same defaults as the overload above, but originData is also forwarded, with isDifferentAd
     * false.
     */
    protected AdProduct createAdProduct(String adId,
                                        double price,
                                        double secondPrice,
                                        Bitmap cover,
                                        @Nullable JSONObject clickAreaConfig,
                                        @Nullable JSONObject originData,
                                        @Nullable SdkAdDetail adDetail,
                                        boolean clickProtect,
                                        long cacheExpire) {
        return createAdProduct(adId,
                price,
                secondPrice,
                7,
                -1f,
                clickAreaConfig,
                originData,
                adDetail,
                cover,
                false,
                -1,
                clickProtect,
                cacheExpire,
                null,
                false);
    }

    /**
     * No ad detail and no origin data. Only the caller's isDifferentAd flag is forwarded beyond
     * the common defaults.
     */
    protected AdProduct createAdProduct(String adId,
                                        double price,
                                        double secondPrice,
                                        Bitmap cover,
                                        @Nullable JSONObject clickAreaConfig,
                                        boolean clickProtect,
                                        long cacheExpire,
                                        boolean isDifferentAd) {
        return createAdProduct(adId,
                price,
                secondPrice,
                7,
                -1f,
                clickAreaConfig,
                null,
                null,
                cover,
                false,
                -1,
                clickProtect,
                cacheExpire,
                null, isDifferentAd);
    }

    /**
     * Identical to the isDifferentAd overload, with that flag fixed to false.
     */
    protected AdProduct createAdProduct(String adId,
                                        double price,
                                        double secondPrice,
                                        Bitmap cover,
                                        @Nullable JSONObject clickAreaConfig,
                                        boolean clickProtect,
                                        long cacheExpire) {
        return createAdProduct(adId,
                price,
                secondPrice,
                7,
                -1f,
                clickAreaConfig,
                null,
                null,
                cover,
                false,
                -1,
                clickProtect,
                cacheExpire,
                null,
                false);
    }

    /**
     * Full styling parameters without originData, which is passed as null, and with isDifferentAd
     * false.
     */
    protected AdProduct createAdProduct(String adId,
                                        double price,
                                        double secondPrice,
                                        int shapeType,
                                        double floorPrice,
                                        @Nullable JSONObject clickAreaConfig,
                                        @Nullable SdkAdDetail adDetail,
                                        Bitmap cover,
                                        boolean isNewCoverStyle,
                                        int coverStyle,
                                        boolean clickProtect,
                                        long cacheExpire,
                                        ImageLoadConfig imageLoadConfig) {
        return createAdProduct(adId,
                price,
                secondPrice,
                shapeType,
                floorPrice,
                clickAreaConfig,
                null,
                adDetail,
                cover,
                isNewCoverStyle,
                coverStyle,
                clickProtect,
                cacheExpire,
                imageLoadConfig,
                false);
    }

    /**
     * Core builder that all other overloads reach. It replaces mAdAdapter and appends to
     * mAdAdapterList on every call. After two calls, both adapters remain in the list, but only
     * the second one is current.
     */
    protected AdProduct createAdProduct(String adId,
                                        double price,
                                        double secondPrice,
                                        int shapeType,
                                        double floorPrice,
                                        @Nullable JSONObject clickAreaConfig,
                                        @Nullable JSONObject originData,
                                        @Nullable SdkAdDetail adDetail,
                                        Bitmap cover,
                                        boolean isNewCoverStyle,
                                        int coverStyle,
                                        boolean clickProtect,
                                        long cacheExpire,
                                        ImageLoadConfig imageLoadConfig,
                                        boolean isDifferentAd) {
        AdProduct product = createBaseAdnProduct();
        product.put(1049, adId);
        product.put(105, price);
        product.put(1060, secondPrice);
        product.put(1010, shapeType);
        product.put(1014, isNewCoverStyle ? 1 : 0);
        product.put(1015, coverStyle);
        product.put(1012, cover);
        product.put(1033, adDetail);
        product.put(1027, clickProtect);
        product.put(1025, imageLoadConfig);
        // The click-area JSON is stored as its string form. Any failure while serializing is
        // swallowed and leaves the key unset.
        if (null != clickAreaConfig) {
            try {
                product.put(1021, clickAreaConfig.toString());
            } catch (Throwable ignore) {
            }
        }
        if (null != originData) {
            product.put(1103, originData);
        }
        // A cacheExpire of 0 or less is treated as not given. For example, 0 or -1 leaves key 1028
        // absent rather than storing a non-positive expiry.
        if (cacheExpire > 0) {
            product.put(1028, cacheExpire);
        }
        // The -1 default from the shorter overloads fails this check, so floor price is stored
        // only when a caller supplies a positive value.
        if (floorPrice > 0) {
            product.put(1083, floorPrice);
        }
        product.put(526, isDifferentAd);

        // The rule runs before mAdAdapter is reassigned. During the rule hooks, mAdAdapter still
        // holds the previously created adapter, or null on the first call.
        processClickRule(product);
        // The adapter is built only after every key, including any rule result, has been written
        // to the product.
        mAdAdapter = new AdnAdapterImpl(product, this, mAdTask);
        mAdAdapterList.add(mAdAdapter);
        return product;
    }

    /**
     * There are three gates in order: the subclass's interactive mode, the slot's click-type rule
     * switch, then non-null business data. Failing any of them leaves the product without a rule
     * result.
     */
    private void processClickRule(@NonNull AdProduct product) {
        if (!isInteractiveModeEnabled()) {
            return;
        }

        mAdTask.getSlotKey();
        mAdnInfo.getAdnId();

        if (!isClickTypeRuleEnabled()) {
            // 的确没规则，所以是正常的
            mAdTask.getSlotKey();
            mAdnInfo.getAdnId();
            return;
        }

        mAdTask.getSlotKey();
        mAdnInfo.getAdnId();

        JSONObject data = createInteractiveBizData();
        if (data == null) {
            // Null business data is logged with the slot key and adn id, and the rule is skipped.
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: "
                    + mAdTask.getSlotKey() + " ,adn_id: " + mAdnInfo.getAdnId());
            return;
        }

        // The engine receives the task, adn info, product and business data. The subclass hook is
        // called only when a non-null result map comes back.
        Map<String, Object> result = ClickTypeRuleEngine.evaluate(mAdTask, mAdnInfo, product, data);
        if (result != null) {
            onGetClickTypeFromRuleCompleted(product, result);
        }
    }
}
