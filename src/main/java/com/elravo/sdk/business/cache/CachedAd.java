/*
 * Holds one ad object with its price, ids and cache bookkeeping, and is built through Builder2.
 * The constructor copies the builder's values, parses session details from the ad through
 * AdCacheHelper, and then fixes an expiry time. Readers combine that expiry, the price and the
 * session to produce a status code. recycle hands the ad back to its recycler on another thread.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.ThreadUtils2;
import com.elravo.sdk.business.fetchad.ssp.PriceInfo;

public class CachedAd<T> implements PriceInfo {
    private final T ad;
    private final String pid;
    private final String adId;
    private final int adnId;
    private final double price;
    private final int adType;
    private final String appKey;
    private final String mSlotKey;
    private final double ecpm;
    private final AdRecycler recycler;
    private final double floorPrice;
    /**
     * May be null; the session getters then return "", -1, or rank 1.
     */
    private final SessionInfo session;

    private String extra;
    private int useCount;
    /**
     * Stays 0 when neither an explicit expiry nor a positive session timestamp was supplied, so
     * isExpired then returns true.
     */
    private long expireTime;
    private long requestTime;

    /**
     * Posted to ThreadUtils2 queue 2 and run later. It does nothing if the recycler or the ad is
     * null.
     */
    public void recycle(final boolean ignoreDelay) {
        ThreadUtils2.post(2, new Runnable() {
            @Override
            public void run() {
                if (recycler != null && ad != null) {
                    recycler.recyle(ad, ignoreDelay);
                }
            }
        });
    }

    public void setUseCount(int count) {
        useCount = count;
    }

    public void setSessionIndex(int index) {
        if (session != null) {
            session.setSessionIndex(index);
        }
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }

    public T getAd() {
        return ad;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdnId() {
        return adnId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public String getSessionId() {
        return session != null ? session.sessionId : "";
    }

    public String getSlotKey() {
        return mSlotKey;
    }

    /**
     * 获取当前广告对应填充会话的时间戳
     */
    public long getSessionTimestamp() {
        return session != null ? session.sessionTimestamp : -1L;
    }

    public int getSessionType() {
        return session != null ? session.sessionType : -1;
    }

    /**
     * Returns the eCPM value. The builder's floor price is read through getFloorPrice2.
     */
    @Override
    public double getFloorPrice() {
        return ecpm;
    }

    public String getExtra() {
        return extra;
    }

    public int getUseCount() {
        return useCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // An expiry equal to the current time already counts as expired.
        return expireTime <= now;
    }

    /**
     * With the builder's default floor of -1, any non-negative price passes.
     */
    public boolean isAboveFloor() {
        return price >= floorPrice;
    }

    public String getAdnIdText() {
        return String.valueOf(adnId);
    }

    public int getSessionRank() {
        return session != null ? session.getRank() : 1;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getAdType() {
        return adType;
    }

    public double getFloorPrice2() {
        return floorPrice;
    }

    public boolean hasSessionFlag() {
        return session != null && session.sessionFlag;
    }

    /**
     * The first matching check wins: at or above floor gives "4", expired gives "3", session flag
     * gives "5", and anything else gives "2". For example, an expired ad priced above its floor
     * still reports "4".
     */
    public String getStatus() {
        if (isAboveFloor()) {
            return "4";
        }
        if (isExpired()) {
            return "3";
        }
        if (hasSessionFlag()) {
            return "5";
        }
        return "2";
    }

    private CachedAd(Builder2<T> b) {
        this.ad = b.ad;
        this.pid = b.pid;
        this.adId = b.adId;
        this.adnId = b.adnId;
        this.price = b.price;
        this.adType = b.adType;
        this.appKey = b.appKey;
        this.mSlotKey = b.mSlotKey;
        this.ecpm = b.ecpm;
        this.floorPrice = b.floorPrice;
        this.recycler = b.recycler;
        this.extra = b.extra;
        this.useCount = b.useCount;
        this.requestTime = b.requestTime;

        // Parsed before the expiry is chosen because the fallback expiry depends on the session
        // timestamp.
        this.session = AdCacheHelper.parseSessionInfo(this.ad, b.sessionMode, b.sessionTag);
        // A positive explicit expiry wins. Otherwise the session timestamp is shifted by
        // timeOffset minus requestTime, e.g. timestamp 1000, offset 5000 and request time 2000
        // give 4000. With no positive timestamp, expireTime stays 0.
        if (b.expireTime > 0) {
            this.expireTime = b.expireTime;
        } else {
            long timestamp = session != null ? session.sessionTimestamp : -1L;
            if (timestamp > 0) {
                this.expireTime = timestamp + (b.timeOffset - b.requestTime);
            }
        }
    }

    /**
     * Defaults are ad type 1, floor -1, time offset -1, use count -1 and request time 0. build can
     * be called after any subset of setters.
     */
    public static final class Builder2<T> {

        private int adType = 1;

        private T ad;
        private String pid;
        private String adId;
        private int adnId;
        private double price;
        private double ecpm;
        private String appKey;
        private int secondaryType;
        private AdRecycler recycler;
        private String mSlotKey;
        private double floorPrice = -1.0;

        private String sessionTag;
        private String extra;
        private int sessionMode;
        private long timeOffset = -1;
        private long expireTime;
        private long requestTime = 0;
        private int useCount = -1;

        public Builder2<T> setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder2<T> setTimeOffset(long offset) {
            this.timeOffset = offset;
            return this;
        }

        public Builder2<T> setRequestTime(long time) {
            this.requestTime = time;
            return this;
        }

        public Builder2<T> setAdType(int type) {
            adType = type;
            return this;
        }

        public Builder2<T> setAdnId(int adnId) {
            this.adnId = adnId;
            return this;
        }

        public Builder2<T> setUseCount(int count) {
            useCount = count;
            return this;
        }

        public Builder2<T> setSessionMode(int mode) {
            sessionMode = mode;
            return this;
        }

        public Builder2<T> setSecondaryType(int type) {
            secondaryType = type;
            return this;
        }

        public Builder2<T> setSlotKey(@NonNull String key) {
            mSlotKey = key;
            return this;
        }

        public Builder2<T> setPid(@NonNull String pid) {
            this.pid = pid;
            return this;
        }

        public Builder2<T> setAdId(String id) {
            adId = id;
            return this;
        }

        public Builder2<T> setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder2<T> setSessionTag(String tag) {
            sessionTag = tag;
            return this;
        }

        public Builder2<T> setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public CachedAd<T> build() {
            return new CachedAd<T>(this);
        }

        public Builder2<T> setRecycler(AdRecycler recycler) {
            this.recycler = recycler;
            return this;
        }

        public Builder2<T> setPrice(double price) {
            this.price = price;
            return this;
        }

        public Builder2<T> setFloorPrice(double price) {
            this.floorPrice = price;
            return this;
        }

        public Builder2<T> setEcpm(double ecpm) {
            this.ecpm = ecpm;
            return this;
        }

        public Builder2<T> setAd(T ad) {
            this.ad = ad;
            return this;
        }
    }
}
