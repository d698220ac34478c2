/*
 * Holds the best member discount for the pop_pay scene as a process-wide singleton, backed by a
 * persisted raw response and its save time. requestPopPay sends a coupon request; on success its
 * SoldRetryCallback fetches products through CloudSoldRequestUtil and the result comes back to
 * this object's onResult. A success is parsed by applyResponse and saved with the current time,
 * while any failure clears both memory and storage. On first use the constructor replays the saved
 * response if it is still inside the validity window.
 */
package com.alrivik.feature.clouddrive.sold;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.saveto.smart.price.CloudPriceRefineManager;

import cms.PelreTo;
import settings.SettingsManager;
import app.sort3.DiscountPriceComparator;
import app.util.text.TextUtil;
import app.util5.StringUtils2;
import app.video.PlayerStateManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 会员优惠，缓存。
 */
public class SoldDiscountCache implements CloudSoldRequestUtil.ISoldResponse {

    /**
     * Gates both getters: while false they return -1 whatever the stored numbers are.
     */
    private boolean hasDiscount = false;

    /**
     * -1 marks unknown. Both fields are written together, only at the end of applyResponse or in
     * clearCache.
     */
    private double discountPrice = -1;
    private double discountDiff = -1;

    private SoldDiscountCache() {
        // Restores the last result from storage so the getters work before any new request; an
        // expired or empty entry is wiped instead.
        if (isCacheValid()) {
            applyResponse(SettingsManager.getInstance().getString("6df27b00c3abe234bd8c03e5a6eab84b", ""));
        } else {
            clearCache();
        }
    }

    private boolean isCacheValid() {
        // 缓存有效时长，默认 6 小时
        int cacheValidityMs = PelreTo.getInt("cloud_first_sold_cache_validity_hour", 6) * 60 * 60 * 1000;
        String cachedData = SettingsManager.getInstance().getString("6df27b00c3abe234bd8c03e5a6eab84b", "");
        long cachedTime = SettingsManager.getInstance().getLong("59753f477c3cb1dd958d8040c949cd8b", 0L);
        // The cache is valid only when a response is stored and was saved less than the window
        // ago. The save time of 0 written by clearCache makes it invalid.
        return TextUtil.isNotEmpty(cachedData) && System.currentTimeMillis() - cachedTime < cacheValidityMs;
    }

    public static SoldDiscountCache getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The holder class defers construction to the first getInstance call, and JVM class
     * initialization runs the constructor once even with concurrent callers.
     */
    static class InstanceHolder {
        private static final SoldDiscountCache INSTANCE = new SoldDiscountCache();

        static SoldDiscountCache get() {
            return INSTANCE;
        }
    }

    /**
     * Expects a "products.pop_pay" array and a top-level "coupons" object. Missing pieces, or any
     * exception, return early and leave the current fields untouched.
     */
    private void applyResponse(String data) {
        try {
            JSONObject root = new JSONObject(data);
            JSONObject products = root.optJSONObject("products");
            if (products == null) {
                return;
            }
            List<SoldProductData> productList = JSON.parseArray(products.optString("pop_pay"), SoldProductData.class);
            if (productList == null || productList.isEmpty()) {
                return;
            }
            boolean newShowDiscount;
            double newDiscountPrice;
            double newDiscountDiff;
            List<JSONObject> discountObjects = new ArrayList<>();
            // Each non-null product becomes a candidate holding hasDiscount, discountPrice and
            // discountDiff.
            for (SoldProductData productData : productList) {
                if (productData == null) {
                    continue;
                }
                double discountPrice;
                double discountDiff;
                // When alipay_extra is present, its flag, coupons and first_discount_price replace
                // the product's top-level ones.
                if (productData.extra != null && productData.extra.alipay_extra != null) {
                    newShowDiscount = productData.extra.alipay_extra.has_discount;
                    // With a usable coupon, the first coupon name selects an entry in the root
                    // "coupons" object, and that entry's first_discount_price becomes the price. A
                    // missing coupons object or rule gives -1 for both values.
                    if (productData.extra.alipay_extra.coupons != null
                            && productData.extra.alipay_extra.coupons.usable_list != null
                            && productData.extra.alipay_extra.coupons.usable_list.size() > 0) {
                        //有优惠券，则使用优惠券价格购买
                        String couponName = productData.extra.alipay_extra.coupons.usable_list.get(0);
                        JSONObject coupons = root.optJSONObject("coupons");
                        if (coupons == null) {
                            discountPrice = -1;
                            discountDiff = -1;
                        } else {
                            SoldCouponData couponData = JSON.parseObject(coupons.optString(couponName), SoldCouponData.class);
                            if (couponData == null || couponData.meta_rule == null) {
                                discountPrice = -1;
                                discountDiff = -1;
                            }else {
                                discountPrice = couponData.meta_rule.first_discount_price;
                                discountDiff = productData.price - discountPrice;
                            }
                        }
                    } else {
                        // Without a coupon, the alipay first_discount_price is used directly; for
                        // example, a price of 25 and 18 give a diff of 7.
                        discountPrice = productData.extra.alipay_extra.first_discount_price;
                        discountDiff = productData.price - discountPrice;
                    }
                } else {
                    newShowDiscount = productData.has_discount;
                    if (productData.coupons != null
                            && productData.coupons.usable_list != null
                            && productData.coupons.usable_list.size() > 0) {
                        //有优惠券，则使用优惠券价格购买
                        String couponName = productData.coupons.usable_list.get(0);
                        JSONObject coupons = root.optJSONObject("coupons");
                        if (coupons == null) {
                            discountPrice = -1;
                            discountDiff = -1;
                        }else {
                            SoldCouponData couponData = JSON.parseObject(coupons.optString(couponName), SoldCouponData.class);
                            if (couponData == null || couponData.meta_rule == null) {
                                discountPrice = -1;
                                discountDiff = -1;
                            }else {
                                discountPrice = couponData.meta_rule.first_discount_price;
                                discountDiff = productData.price - discountPrice;
                            }
                        }
                    } else {
                        // Without a discount the price itself is used, so the diff is 0. With one,
                        // price 25 and first_discount_price 18 give 18 and 7.
                        discountPrice = newShowDiscount ? productData.first_discount_price : productData.price;
                        discountDiff = productData.price - discountPrice;
                    }
                }
                JSONObject object = new JSONObject();
                object.put("hasDiscount", newShowDiscount);
                object.put("discountPrice", discountPrice);
                object.put("discountDiff", discountDiff);
                discountObjects.add(object);
            }
            if (discountObjects.isEmpty()) {
                return;
            }
            // DiscountPriceComparator decides the order, and the first candidate after sorting
            // becomes the cached result.
            Collections.sort(discountObjects, new DiscountPriceComparator());
            JSONObject object = discountObjects.get(0);
            if (object == null) {
                return;
            }
            newShowDiscount = object.optBoolean("hasDiscount", false);
            newDiscountPrice = object.optDouble("discountPrice", -1);
            newDiscountDiff = object.optDouble("discountDiff", -1);

            // The fields are assigned only after every product has been processed, so a failure
            // midway keeps the old values.
            hasDiscount = newShowDiscount;
            discountPrice = newDiscountPrice;
            discountDiff = newDiscountDiff;
        } catch (Throwable t) {
            return;
        }
    }

    public void requestPopPay(String entry, String key) {
        // A still-valid cache returns with no request and no callback.
        if (isCacheValid()) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            // When not logged in, status 1 goes through onResult, which clears the cache.
            onResult("pop_pay", 1, null);
            return;
        }

        String url = PelreTo.getString("cloud_drive_manage_coupon_available",
                CloudDriveHelper.getHost()
                        + "/1/clouddrive/activ/manage/coupon/available?uc_param_str=dtmtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc&entry=coupon_page_memberhalf");
        url = CloudDriveHelper.expandUcParamStr(url);
        // 时间戳
        long timeMillis = System.currentTimeMillis();
        // One timestamp serves as both the signed vCode and the attachIntell time.
        String vCode = String.valueOf(timeMillis);
        String kpsWg = AccountManager.getInstance().getKpsWg();
        String xSignWg = AccountManager.getInstance().getSignWg(vCode);
        JSONObject jsonObject = new JSONObject();
        // The content type for this key goes into the body and is passed on to the products
        // request by SoldRetryCallback.
        String contentType = PlayerStateManager.INSTANCE.getContentType(key);

        try {
            jsonObject.put("enable_ios_offer", 0);
            if (StringUtils2.isNotBlank(contentType)) {
                jsonObject.put("video_content_type", contentType);
            }
            CloudPriceRefineManager.getInstance().attachIntell(kpsWg, timeMillis, jsonObject);
        } catch (JSONException ignored) {
        }
        // An exception from encryption or enqueueing propagates to the caller, and no callback
        // follows.
        byte[] body = CloudDriveHelper.encryptBody(jsonObject.toString().getBytes());
        Http.post(url, body)
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", kpsWg)
                .addHeader("X-U-VCODE", vCode)
                .addHeader("X-U-SIGN-WG", xSignWg)
                .addHeader("X-U-Content-Encoding", "wg")
                .contentType("application/json")
                .enqueue(new SoldRetryCallback("pop_pay", entry, contentType, this));
    }

    /**
     * Resets memory and storage together; the zero save time keeps isCacheValid false until the
     * next success.
     */
    public void clearCache() {
        hasDiscount = false;
        discountPrice = -1;
        discountDiff = -1;
        SettingsManager.getInstance().setLong("59753f477c3cb1dd958d8040c949cd8b", 0L);
        SettingsManager.getInstance().setString("6df27b00c3abe234bd8c03e5a6eab84b", "");
    }

    public double getDiscountDiff() {
        return hasDiscount ? discountDiff : -1;
    }

    public double getDiscountPrice() {
        return hasDiscount ? discountPrice : -1;
    }

    @Override
    public void onResult(String scene, int errorCode, String data) {
        // The raw data and the current time are stored even if applyResponse found nothing usable,
        // so requestPopPay skips requests within the window. A nonzero status or null data clears
        // everything.
        if (errorCode == 0 && data != null) {
            applyResponse(data);
            SettingsManager.getInstance().setLong("59753f477c3cb1dd958d8040c949cd8b", System.currentTimeMillis());
            SettingsManager.getInstance().setString("6df27b00c3abe234bd8c03e5a6eab84b", data);
        } else {
            clearCache();
        }
    }
}
