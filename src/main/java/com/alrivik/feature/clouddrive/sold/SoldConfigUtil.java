/*
 * Loads the SVIP copywriting config from CMS once and keeps its first entry in a static field.
 * Display questions are answered from it, with built-in defaults whenever any level of the config
 * is missing. Discount text comes from SoldDiscountCache and is shaped by formatPrice.
 * shouldShowEntry combines the config flag with login state and MemberModel membership data, and
 * compares against the window from getBeforeExpireMillis.
 */
package com.alrivik.feature.clouddrive.sold;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.sold.SoldConfigData;

import java.util.List;

/**
 * @Description: 云端文案管理
 */
public class SoldConfigUtil {

    /**
     * This is assigned only after a successful load and is never reset here, so later CMS changes
     * are not picked up by the running process.
     */
    private static SoldConfigData sSoldConfigData;

    /**
     * 获取优惠金额
     */
    @Nullable
    public static String getDiscountPriceText() {
        // This reads discountDiff, the product price minus the discounted price, which is -1
        // without a discount. Zero or negative gives null, so only a positive saving is shown; for
        // example 7.5 becomes "7.5".
        double value = SoldDiscountCache.getInstance().getDiscountDiff();
        if (value <= 0) {
            return null;
        }
        return formatPrice(value);
    }

    /**
     * 获取优惠价格
     */
    @Nullable
    public static String getDiscountDiffText() {
        // This reads discountPrice. -1 means unknown or no discount and gives null, while a price
        // of 0 passes and formats as "0".
        double value = SoldDiscountCache.getInstance().getDiscountPrice();
        if (value < 0) {
            return null;
        }
        return formatPrice(value);
    }

    /**
     * 会员优惠入口是否展示
     */
    public static boolean isEntryShown() {
        SoldConfigData configData = loadConfig();
        // An absent config shows the entry; a loaded one shows it only when showEntry is exactly
        // "1".
        return configData == null ? true : TextUtils.equals(configData.showEntry, "1");
    }

    /**
     * 获取会员到期文案
     */
    @NonNull
    public static SoldConfigData.CommonData getExpiredData() {
        // The getters walk from the config through accountStatus and a status group to one field,
        // returning the built-in default at the first null.
        SoldConfigData configData = loadConfig();
        SoldConfigData.CommonData defaultData = SoldConfigData.CommonData.createDefaultExpired();
        if (configData == null) {
            return defaultData;
        }
        SoldConfigData.AccountStatus accountStatus = configData.accountStatus;
        if (accountStatus == null) {
            return defaultData;
        }
        SoldConfigData.Normal normal = accountStatus.normal;
        if (normal == null) {
            return defaultData;
        }
        SoldConfigData.CommonData data = normal.expired;
        if (data == null) {
            return defaultData;
        }
        return data;
    }

    /**
     * 获取即将到期文案
     */
    @NonNull
    public static SoldConfigData.CommonData getExpiringSoonData(){
        // This walk goes through accountStatus.sVip.expiringSoon and falls back to the
        // expiring-soon default.
        SoldConfigData configData = loadConfig();
        SoldConfigData.CommonData defaultData = SoldConfigData.CommonData.createExpiringSoon();
        if (configData == null) {
            return defaultData;
        }
        SoldConfigData.AccountStatus accountStatus = configData.accountStatus;
        if (accountStatus == null) {
            return defaultData;
        }
        SoldConfigData.SVip sVip = accountStatus.sVip;
        if (sVip == null) {
            return defaultData;
        }
        SoldConfigData.CommonData data = sVip.expiringSoon;
        if (data == null) {
            return defaultData;
        }
        return data;
    }

    /**
     * 获取首次售卖文案
     */
    @NonNull
    public static SoldConfigData.CommonData getFirstSoldData(){
        SoldConfigData configData = loadConfig();
        SoldConfigData.CommonData defaultData = SoldConfigData.CommonData.createDefaultFirstSold();
        if (configData == null) {
            return defaultData;
        }
        SoldConfigData.AccountStatus accountStatus = configData.accountStatus;
        if (accountStatus == null) {
            return defaultData;
        }
        SoldConfigData.Normal normal = accountStatus.normal;
        if (normal == null) {
            return defaultData;
        }
        SoldConfigData.CommonData data = normal.firstSold;
        if (data == null) {
            return defaultData;
        }
        return data;
    }

    /**
     * 获取 monthOnce 文案
     */
    @NonNull
    public static SoldConfigData.CommonData getMonthOnceData(){
        SoldConfigData configData = loadConfig();
        // This walk goes through sVip.monthOnce, not the normal group.
        SoldConfigData.CommonData defaultData = SoldConfigData.CommonData.createMonthOnce();
        if (configData == null) {
            return defaultData;
        }
        SoldConfigData.AccountStatus accountStatus = configData.accountStatus;
        if (accountStatus == null) {
            return defaultData;
        }
        SoldConfigData.SVip sVip = accountStatus.sVip;
        if (sVip == null) {
            return defaultData;
        }
        SoldConfigData.CommonData data = sVip.monthOnce;
        if (data == null) {
            return defaultData;
        }
        return data;
    }

    /**
     * 获取续费失败文案
     */
    @NonNull
    public static SoldConfigData.CommonData getRenewalFailedData(){
        SoldConfigData configData = loadConfig();
        SoldConfigData.CommonData defaultData = SoldConfigData.CommonData.createDefaultRenewalFailed();
        if (configData == null) {
            return defaultData;
        }
        SoldConfigData.AccountStatus accountStatus = configData.accountStatus;
        if (accountStatus == null) {
            return defaultData;
        }
        SoldConfigData.Normal normal = accountStatus.normal;
        if (normal == null) {
            return defaultData;
        }
        SoldConfigData.CommonData data = normal.renewalFailed;
        if (data == null) {
            return defaultData;
        }
        return data;
    }

    /**
     * 是否展示会员优惠入口
     */
    public static boolean shouldShowEntry() {
        SoldConfigData configData = loadConfig();
        // Same flag rule as isEntryShown.
        boolean showEntry = configData == null ? true : TextUtils.equals(configData.showEntry, "1");

        boolean isLogin = AccountManager.getInstance().isLogin();
        boolean isSvip = MemberModel.getInstance().isSvip();
        // With the flag off, the entry still shows to logged-out users and to logged-in non-SVIP
        // users; only logged-in SVIP users lose it.
        if (!showEntry) {
            return !isLogin || !isSvip;
        }
        if (!isLogin) {
            return true;
        }
        if (isSvip) {
            // For an SVIP user whose subscription is TERMINATED, the entry shows only while expiry
            // lies inside the window. With 7 days (604,800,000 ms) and 3 days left it shows; once
            // expired (diff <= 0) it does not.
            if (TextUtils.equals(MemberModel.getInstance().getSubscribeStatusSvip(), "TERMINATED")) {
                // 取消续费是否展示
                long diffTime = MemberModel.getInstance().getSuperVipExpAt() - MemberModel.getInstance().getServerCurTime();
                return diffTime < getBeforeExpireMillis() && diffTime > 0;
            }
            // Every other SVIP user sees it only while the member status is MONTH_ONCE.
            return TextUtils.equals(MemberModel.getInstance().getMemberStatusSvip(), "MONTH_ONCE");
        }
        // Logged-in non-SVIP users always see it.
        return true;
    }

    public static long getBeforeExpireMillis() {
        SoldConfigData configData = loadConfig();
        // Defaults to 7 days. A missing or non-numeric beforeExpDay makes parseInt throw, so 7 is
        // kept.
        int days = 7;
        if (configData != null) {
            try {
                days = Integer.parseInt(configData.beforeExpDay);
            } catch (NumberFormatException ignored) {

            }
        }
        // The L suffix makes this long arithmetic: 7 days gives 604,800,000 ms.
        return 24 * 3600 * 1000L * days;
    }

    @Nullable
    private static SoldConfigData loadConfig() {
        // Null results are not cached, so an absent config is queried again on every call. A
        // deserialization exception is swallowed and the method returns null.
        if (sSoldConfigData == null) {
            try {
                CMSData<SoldConfigData> cmsData = CMSService.getInstance().getDataConfig("cloud_drive_svip_open_copywriting_config", SoldConfigData.class);
                if (cmsData == null) {
                    return null;
                }
                List<SoldConfigData> cloudConfigList = cmsData.getBizDataList();
                if (cloudConfigList == null || cloudConfigList.isEmpty()) {
                    return null;
                }
                // Only the first entry of the list is used.
                sSoldConfigData = cloudConfigList.get(0);
            } catch (Exception e) {
                // 防止反序列化失败
            }
        }
        if (sSoldConfigData != null) {
            sSoldConfigData.toString();
        }
        return sSoldConfigData;
    }

    @SuppressLint("DefaultLocale")
    private static String formatPrice(double price) {
        String result;
        try {
            // Rounds to two decimals, using the default locale.
            result = String.format("%.2f", price);
        } catch (Exception e) {
            result = null;
        }

        if (TextUtils.isEmpty(result)) {
            return null;
        }

        // Trailing zeros, then a bare trailing dot, are stripped only when a dot appears after the
        // first character. For example 7.50 becomes "7.5", and 10.00 becomes "10." and then "10";
        // the dot stops the stripping from reaching the integer digits.
        if (result.indexOf(".") > 0) {
            // 正则表达
            result = result.replaceAll("0+?$", "");// 去掉后面无用的零
            result = result.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
        }
        return result;
    }

}
