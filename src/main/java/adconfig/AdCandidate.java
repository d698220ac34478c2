package adconfig;

import com.bravadex.android.ad.data.ExtendMapParams;

/**
 * One ad source the cache strategies may pick for a slot: which SDK (index = SDK id, slotId = the
 * SDK's position id), its price and score, how often it may be shown and requested, and its extra
 * params (cache count, cache expiry). Built from the strategy config through {@link Builder2}.
 */
public class AdCandidate {
    /** The SDK id, passed on as the ad type when the SDK's controller is loaded. */
    public int index;
    /** The SDK's own position id for this slot. */
    public String slotId;
    public String sdkName;
    public double price;
    /** Settlement weight; the score is price × weight. */
    public double weight = 1;
    public double score;
    /** Shows allowed for this source; 0 or less means no limit. */
    public int showLimit;
    /** Requests allowed within reqWindow; 0 or less means no limit. */
    public long reqLimit;
    /** Request counting window in seconds. */
    public long reqWindow;
    /** Compare rounds allowed before the cached ad is dropped; 0 or less means no limit. */
    public int maxReqCount;
    public ExtendMapParams extras;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public static class Builder2 {
        private final AdCandidate candidate = new AdCandidate();

        public Builder2 setSdkId(int sdkId) {
            candidate.index = sdkId;
            return this;
        }

        public Builder2 setSdkName(String sdkName) {
            candidate.sdkName = sdkName;
            return this;
        }

        public Builder2 setAdSdkId(String adSdkId) {
            candidate.slotId = adSdkId;
            return this;
        }

        public Builder2 setPrice(double price) {
            candidate.price = price;
            return this;
        }

        public Builder2 setWeight(double weight) {
            candidate.weight = weight;
            return this;
        }

        public Builder2 setShowTimes(int showTimes) {
            candidate.showLimit = showTimes;
            return this;
        }

        public Builder2 setLimitInterval(long seconds) {
            candidate.reqWindow = seconds;
            return this;
        }

        public Builder2 setLimitReqCount(long count) {
            candidate.reqLimit = count;
            return this;
        }

        public Builder2 setParams(ExtendMapParams params) {
            candidate.extras = params;
            return this;
        }

        public Builder2 setCompareTimes(int compareTimes) {
            candidate.maxReqCount = compareTimes;
            return this;
        }

        public AdCandidate build() {
            candidate.score = candidate.price * candidate.weight;
            return candidate;
        }
    }
}
