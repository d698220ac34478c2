/*
 * Decides whether an ad network handler may be requested, using stored show and send counts, the
 * time since the last show, no-fill and low-price exclusion windows kept by DaoManager, and the
 * circuit breaker in FrequencyController. checkAd runs six checks in a fixed order and returns the
 * error of the first that fails, or SUCCESS. isWithinLimits runs only the first three and ignores
 * the on/off switch. The exclusion checks also change stored state: they clear exclusions that
 * have ended and start new ones.
 */
package com.elravo.sdk.business.frequently;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.baseutil.LogUtils2;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.dao.DaoManager;

public class AdFrequentManager {

    private static final String TAG = "AdFrequentManager";

    static class FrequentManagerHolder {

        /**
         * Created when getInstance first touches the holder class.
         */
        static AdFrequentManager INSTANCE = new AdFrequentManager();
    }

    /**
     * 单例获取
     */
    public static AdFrequentManager getInstance() {
        return FrequentManagerHolder.INSTANCE;
    }

    private AdFrequentManager() {

    }

    /**
     * 检查频控和过滤结果
     * @param handler
     * @return 检查通过返回SUCCESS，否则返回ERROR
     */
    public AdError checkAd(@Nullable AdnHandler handler, AdRequest adRequest) {
        // A missing handler passes, and so does a handler whose frequent_open config is not 1; the
        // switch defaults to 1, so the checks run unless it is turned off.
        if (handler == null) {
            return AdError.SUCCESS;
        }
        int opened = adRequest.getAdContext().getConfig().getAdnIntValue(handler.getAdnInfo().getSlotKey(), handler.getAdnInfo().getAdnId(), "frequent_open", 1);
        if (opened != 1) {
            return AdError.SUCCESS;
        }

        // Order matters: the exclusion checks below write to DaoManager, so they run only after
        // the count and interval checks pass.
        if (!checkShowCount(handler, adRequest)) {
            return AdError.ADN_FREQUENT_SHOW_COUNT;
        }
        if (!checkSendCount(handler, adRequest)) {
            return AdError.ADN_FREQUENT_SEND_COUNT;
        }
        if (!checkShowInterval(handler, adRequest)) {
            return AdError.ADN_FREQUENT_SHOW_INTERVAL;
        }
        if (!checkNoFillExclusion(handler, adRequest)) {
            return AdError.ADN_FREQUENT_EXL_NOFILL;
        }
        if (!checkPriceExclusion(handler, adRequest)) {
            return AdError.ADN_FREQUENT_EXL_PRICE;
        }
        if (!checkCircuitBreaker(handler, adRequest)) {
            return AdError.ADN_FREQUENT_REQUEST_CIRCUIT_BREAKER;
        }
        return AdError.SUCCESS;
    }

    /**
     * 频控初筛，只检查展示次数、请求次数和展示间隔
     */
    public boolean isWithinLimits(@NonNull AdnHandler handler, AdRequest adRequest) {
        // Unlike checkAd, this does not read the frequent_open switch.
        if (!checkShowCount(handler, adRequest) || !checkSendCount(handler, adRequest) || !checkShowInterval(handler, adRequest)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkShowCount(@NonNull AdnHandler handler, final AdRequest adRequest) {
        long hourTime = 1000 * 60 * 60;
        long dayTime = 1000 * 60 * 60 * 24;
        long maxShowCount = handler.getAdnInfo().getHourShowLimit();
        long maxShowDayCount = handler.getAdnInfo().getDayShowLimit();
        // A negative limit means no limit for that window; when both are negative the event table
        // is not queried.
        if (maxShowCount < 0 && maxShowDayCount < 0) {
            return true;
        }

        // The windows are one hour and one day in milliseconds; count[0] is the hour count and
        // count[1] the day count, matching the order of the windows array.
        final int[] count = DaoManager.getInstance().queryEventCounts(handler.getAdnInfo().getSlotKey(), "ad_show", handler.getAdnInfo().getPlacementId(), new long[] {hourTime, dayTime});
        int showCount = count[0];
        int showDayCount = count[1];
        LogUtils2.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), TAG, "show hour : " +showCount +"/" + maxShowCount + "day : "
                         + showDayCount + "/" + maxShowDayCount + " adnId = " + handler.getAdnInfo().getAdnId() + " pid = " + handler.getAdnInfo().getPlacementId());
        // Limits are exclusive: with an hourly limit of 3 and 3 shows in the last hour, 3 < 3 is
        // false and the handler is blocked.
        boolean hourCountR = maxShowCount >= 0 ? showCount < maxShowCount : true;//单位时间内展示次数小于N次
        boolean dayCountR = maxShowDayCount >= 0 ? showDayCount < maxShowDayCount : true;//单位时间内展示次数小于N次
        return hourCountR && dayCountR;
    }

    private boolean checkSendCount(@NonNull AdnHandler handler, final AdRequest adRequest) {
        long hourTime = 1000 * 60 * 60;
        long dayTime = 1000 * 60 * 60 * 24;
        long maxSendCount = handler.getAdnInfo().getHourSendLimit();
        long maxSendDayCount = handler.getAdnInfo().getDaySendLimit();

        // Same rules as checkShowCount, but counting ad_send events.
        if (maxSendCount < 0 && maxSendDayCount < 0) {
            return true;
        }

        final int[] count = DaoManager.getInstance().queryEventCounts(handler.getAdnInfo().getSlotKey(), "ad_send",
                handler.getAdnInfo().getPlacementId(), new long[]{hourTime, dayTime});
        int sendCount = count[0];
        int sengDayCount = count[1];

        LogUtils2.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), TAG, "send hour : " + sendCount + "/" + maxSendCount + " day : " + sengDayCount + "/" + maxSendDayCount
                    + " adnId = " + handler.getAdnInfo().getAdnId() + " pid = " + handler.getAdnInfo().getPlacementId());

        boolean hourCountR = maxSendCount >= 0 ? sendCount < maxSendCount : true;//单位时间内请求次数小于N次
        boolean dayCountR = maxSendDayCount >= 0 ? sengDayCount < maxSendDayCount : true;
        //需要同时满足天和小时的限制才返回true
        return hourCountR && dayCountR;
    }

    private boolean checkShowInterval(@NonNull AdnHandler handler, final AdRequest adRequest) {

        long interval = handler.getAdnInfo().getShowInterval();
        if (interval < 0) {
            return true;
        }
        long lastShowTime = DaoManager.getInstance().getLastShowTime(handler.getAdnInfo().getSlotKey(), handler.getAdnInfo().getPlacementId());
        LogUtils2.log("Noah-Core", adRequest.getSessionId(), adRequest.getSlotKey(), TAG, "showInterval = " + interval + " lastShowTime = " + lastShowTime + " interval = " + (System.currentTimeMillis() - lastShowTime)
                + " adnId = " + handler.getAdnInfo().getAdnId() + " pid = " + handler.getAdnInfo().getPlacementId());
        // The interval is in milliseconds: with 30000 and a last show 20000 ms ago, 20000 >= 30000
        // fails.
        return System.currentTimeMillis() - lastShowTime >= interval;//两次间隔不小于N毫秒
    }

    /**
     * 无填充过滤：开关打开时，命中无填充排除则在屏蔽期内不再请求
     */
    private boolean checkNoFillExclusion(@NonNull AdnHandler handler, final AdRequest adRequest) {

        // The switch is read by the request's slot key here, while checkPriceExclusion reads it by
        // the handler's slot key; both pass the request's slot key to DaoManager.
        String slotKey = adRequest.getSlotKey();
        String placementId = handler.getAdnInfo().getPlacementId();
        int opened = adRequest.getAdContext().getConfig().getAdnIntValue(slotKey, handler.getAdnInfo().getAdnId(), "pidnofill_norq_switch", 0);
        if (opened != 1) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        // 屏蔽还没过期，不允许请求
        long extraLeastRequestTimeMillis = DaoManager.getInstance().getNoFillExclusionEndTime(slotKey, placementId);
        if (extraLeastRequestTimeMillis > curTime) {
            return false;
        }
        // A no-fill window that has ended is cleared before deciding whether to open a new one.
        DaoManager.getInstance().clearNoFillExclusion(slotKey, placementId);

        long cacheExclusionTime = DaoManager.getInstance().getPriceExclusionEndTime(slotKey, placementId);
        // While a low-price exclusion is still running, the no-fill test is skipped and this check
        // passes, which leaves that placement to checkPriceExclusion.
        if (cacheExclusionTime > curTime) {
            return true;
        }

        // When DaoManager flags the placement for no-fill, a new blocking window is started and
        // this request is refused at once.
        boolean fNoFillTemp = DaoManager.getInstance().isNoFillExcluded(slotKey, placementId);
        if (fNoFillTemp) {
            DaoManager.getInstance().startNoFillExclusion(slotKey, placementId);
            return false;
        }
        return true;
    }

    /**
     * 低价过滤：开关打开时，命中低价排除则在屏蔽期内不再请求
     */
    private boolean checkPriceExclusion(@NonNull AdnHandler handler, final AdRequest adRequest) {
        String slotKey = adRequest.getSlotKey();
        String placementId = handler.getAdnInfo().getPlacementId();
        int opened = adRequest.getAdContext().getConfig().getAdnIntValue(handler.getAdnInfo().getSlotKey(), handler.getAdnInfo().getAdnId(), "pidbid_norq_switch", 0);
        if (opened != 1) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        // 屏蔽还没过期，不允许请求
        long extraLeastRequestTimeMillis = DaoManager.getInstance().getPriceExclusionEndTime(slotKey, placementId);
        if (extraLeastRequestTimeMillis > curTime) {
            return false;
        }
        // Same steps as checkNoFillExclusion, without the cross-check: block inside the window,
        // otherwise clear it and open a new window if DaoManager flags the placement.
        DaoManager.getInstance().clearPriceExclusion(slotKey, placementId);

        boolean fNoFillTemp = DaoManager.getInstance().isPriceExcluded(slotKey, placementId);
        if (fNoFillTemp) {
            DaoManager.getInstance().startPriceExclusion(slotKey, placementId);
            return false;
        }
        return true;
    }

    private boolean checkCircuitBreaker(@NonNull AdnHandler handler, final AdRequest adRequest) {
        // Blocked only while FrequencyController holds a tripped record for the placement that has
        // not expired.
        return !FrequencyController.getInstance().shouldBlockRequest(handler);
    }
}
