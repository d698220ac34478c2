/*
 * Mutable holder for one ad's pricing inputs. Callers fill the public fields directly and read
 * them back through AdInfoProvider and the extra counter getters. Source id, advertiser and the
 * fallback industry come from the attached AdProduct's AdStruct, so they return empty or null
 * until adData with a struct is set.
 */
package com.elravo.sdk.service;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.util.AdIdUtil;

public class PriceServiceParam implements AdInfoProvider {

    public double price;
    public String accountId;
    @Nullable
    public String hcDsp;
    public int adnId;

    /**
     * 行业分类
     */
    public int industry1;
    public int industry2;
    public int industry3;

    public String slotKey;

    /**
     * Plain counters and timings set by callers; this class only stores them and returns them.
     */
    public int clickCount;
    public int showCount;
    public int fillCount;
    public int requestCount;
    public int expireTime;
    public int renderCount;
    public int lastGiftCount;
    public int createType;

    /**
     * 是否来自缓存
     */
    public boolean fromCache;

    /**
     * 加载次数
     */
    public int loadCount;
    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 广告数据
     */
    public AdProduct adData;

    @Override
    public String getSourceId() {
        // Returns an empty string, not null, when adData or its struct is missing.
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().sourceId;
        }
        return "";
    }

    @Override
    public int getCreateType() {
        return createType;
    }

    /**
     * 获取广告的行业分类
     *
     * @return 行业ID
     */
    @Nullable
    public Integer getAdIndustry() {
        // Gives null, not 0, when there is no product or struct, so callers can tell a missing
        // industry from a real value.
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().industry1;
        }
        return null;
    }

    /**
     * 从adnId和返回值中解析出实际行业分类
     *
     * @return 实际行业ID
     */
    @Nullable
    public Integer getResolvedIndustry() {
        // For networks AdIdUtil marks as carrying industry directly, the industry1 field wins even
        // when it is 0. Otherwise the struct's industry1 is used, or null when there is no struct.
        if (AdIdUtil.hasDirectIndustry(adnId)) {
            return industry1;
        }
        return getAdIndustry();
    }

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getFillCount() {
        return fillCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public int getRenderCount() {
        return renderCount;
    }

    public int getLastGiftCount() {
        return lastGiftCount;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getAdnId() {
        return adnId;
    }

    @Override
    public String getHcDsp() {
        return hcDsp;
    }

    @Override
    public int getIndustry1() {
        return industry1;
    }

    @Override
    public int getIndustry2() {
        return industry2;
    }

    @Override
    public int getIndustry3() {
        return industry3;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getSlotKey() {
        return slotKey;
    }

    @Nullable
    @Override
    public ServerConfig getSlotConfig() {
        // No slot config is kept, so this always returns null.
        return null;
    }

    @Nullable
    @Override
    public String getAdvertiser() {
        // Despite the Nullable mark, returns an empty string when adData or its struct is missing;
        // otherwise it returns the struct's advertiser as it is.
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().advertiser;
        }
        return "";
    }

    @Override
    public AdProduct getAdData() {
        return adData;
    }
}
