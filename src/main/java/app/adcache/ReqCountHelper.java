/*
 * Tracks how many times each slot was requested within a rolling time window. For each slot it
 * stores a count and a window start time in one SharedPreferences file, under the slot id plus
 * _COUNT_SUFFIX and _TIME_SUFFIX. isLimited reports whether a candidate has used up its reqLimit;
 * as a side effect it records the candidate's reqWindow in the singleton's map and resets an
 * expired window. increaseReqCount adds to the count only for slots already recorded, so isLimited
 * must have seen a slot first.
 */
package app.adcache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import braravel.Logger2;
import braravel.PrefsUtil;
import adconfig.AdCandidate;

public class ReqCountHelper {

    /**
     * Filled only by isLimited, for candidates whose reqLimit and reqWindow are both above zero;
     * entries are never removed.
     */
    private Map<String, Long> reqLimits = new HashMap<>(); // slotId -> 请求次数统计周期(秒)

    private ReqCountHelper() {
    }

    public static ReqCountHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取广告请求次数
     */
    public static long getReqCount(String key, long defValue) {
        long reqCount = defValue;
        // Count keys share the file with the time keys and differ from them only by suffix.
        key = key + "_COUNT_SUFFIX";
        try {
            SharedPreferences prefs = PrefsUtil.getPrefs("F64E097B6D721E9C1A0A62348C075BD9");
            if (prefs != null) {
                reqCount = prefs.getLong(key, defValue);
            }
        } catch (Throwable ignored) {
        }
        return reqCount;
    }

    /**
     * 保存广告请求时间
     */
    public static void saveReqTime(String key, long time) {
        PrefsUtil.putLong("F64E097B6D721E9C1A0A62348C075BD9", key + "_TIME_SUFFIX", time);
    }

    /**
     * 保存广告请求次数
     */
    public static void saveReqCount(String key, long count) {
        PrefsUtil.putLong("F64E097B6D721E9C1A0A62348C075BD9", key + "_COUNT_SUFFIX", count);
    }

    /**
     * 增加广告请求次数
     */
    public void increaseReqCount(String key) {
        if (!TextUtils.isEmpty(key)) {
            Long limitedTime = reqLimits.get(key);
            if (limitedTime != null) {
                long limitedCount = reqLimits.get(key);
                if (reqLimits.get(key) != null) {
                    String timeKey = key + "_TIME_SUFFIX";
                    long lastAdReqTime = 0;
                    try {
                        SharedPreferences prefs = PrefsUtil.getPrefs("F64E097B6D721E9C1A0A62348C075BD9");
                        if (prefs != null) {
                            lastAdReqTime = prefs.getLong(timeKey, lastAdReqTime);
                        }
                    } catch (Throwable ignored) {
                    }
                    long reqCount = getReqCount(key, 0);
                    Logger2.log("StrategyReqHelper", "increaseShowCount last increaseShowCount.key " + key + " lastAdReqTime " + lastAdReqTime + " reqCount " + reqCount);
                    long savedReqCount = 1;
                    // A stored time of 0 means no window is open yet, either on first use or after
                    // isLimited expired it; the count is increased and the window starts now.
                    if (lastAdReqTime != 0) {
                        long current = System.currentTimeMillis();

                        // The window is in seconds, so it is scaled to milliseconds. Inside the
                        // window the count grows; past it the count restarts at 1 and a new window
                        // starts now. E.g. with a 60 s window starting at t=0, a request at t=30 s
                        // raises 2 to 3, while one at t=90 s stores 1 and t=90 s as the new start.
                        if (current - lastAdReqTime <= limitedCount * 1000) {
                            savedReqCount = reqCount + 1;
                            saveReqCount(key, savedReqCount);
                        } else { // 在当前的周期之外，则直接保存下一个周期
                            saveReqCount(key, 1);
                            saveReqTime(key, current);
                        }
                    } else { // init
                        savedReqCount = reqCount + 1;
                        saveReqCount(key, savedReqCount);
                        saveReqTime(key, System.currentTimeMillis());
                    }

                    Logger2.log("StrategyReqHelper", "increaseShowCount current increaseShowCount.key " + key + " lastAdReqTime " + lastAdReqTime + " reqCount " + savedReqCount);
                }
            }
        }
    }

    public boolean isLimited(AdCandidate candidate) {
        ReqCountHelper helper = Holder.INSTANCE;
        String slotId = candidate.slotId;
        // The expiry check needs a known window, so the first call for a slot skips it and only
        // registers the window further down.
        if (helper.reqLimits.get(slotId) != null) {
            long limitedTime = helper.reqLimits.get(slotId);
            String timeKey = slotId + "_TIME_SUFFIX";
            long lastAdReqTime = 0;
            try {
                SharedPreferences prefs = PrefsUtil.getPrefs("F64E097B6D721E9C1A0A62348C075BD9");
                if (prefs != null) {
                    lastAdReqTime = prefs.getLong(timeKey, lastAdReqTime);
                }
            } catch (Throwable ignored) {
            }

            long reqCount = getReqCount(slotId, 0);

            long current = System.currentTimeMillis();
            Logger2.log("StrategyReqHelper", "resetData increaseShowCount.key " + slotId + " lastAdReqTime " + lastAdReqTime + " reqCount " + reqCount);
            if (lastAdReqTime != 0) {
                // An expired window zeroes both count and time, so the next increaseReqCount opens
                // a fresh window.
                if (current - lastAdReqTime > limitedTime * 1000) { // 超过周期 则直接置为 0
                    saveReqCount(slotId, 0);
                    saveReqTime(slotId, 0);
                    reqCount = 0;
                }
            }

            Logger2.log("StrategyReqHelper", "resetData increaseShowCount.key " + slotId + " lastAdReqTime " + lastAdReqTime + " reqCount " + reqCount);
        }
        String slotId1 = candidate.slotId;
        // The count is read again from storage, so a reset just above is reflected here.
        long count = getReqCount(slotId1, 0);
        // 是否有广告请求次数控制，如果有次数限制，判断当前是否有足够的广告次数
        if (candidate.reqLimit > 0 && candidate.reqWindow > 0) {
            helper.reqLimits.put(candidate.slotId, candidate.reqWindow);
            // E.g. with reqLimit 3, counts 0 to 2 pass and 3 or more block until the window
            // expires. Unless both the limit and the window are positive, the slot is never
            // limited.
            if (count >= candidate.reqLimit) {
                return true;
            }
        }
        return false;
    }

    static class Holder {
        static ReqCountHelper INSTANCE = new ReqCountHelper();
    }

}
