/*
 * Loads the cloud entry tip CMS config on a worker thread and decides whether the tip may show.
 * canShow sorts the current user into a type and picks the first config item with that type. It
 * then checks that item's total and 24-hour show limits, which are kept in SettingsManager.
 * recordShow raises those same stored counters and reports a stat event. The text and duration
 * getters and recordShow read the item picked by the last canShow, so canShow must run first.
 */
package com.alrivik.feature.video.cloudcms.entrytips;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.VideoPauseCloudPayGuideHandler;
import com.alrivik.feature.video.NegativeExperienceGuideManager;
import com.alrivik.feature.video.VideoPauseDiscountGuide;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import collection.CollectionUtils;
import settings.SettingsManager;
import app.util5.StringUtils2;

/**
 * 云入口特权提示cms管理类
 */
public class CloudEntryTipsManager {

    /**
     * Set only by the background load and never reset to null; while it is null the getters return
     * 0 or false.
     */
    private CloudEntryTipsData tipsData;

    /**
     * Item picked by the last canShow call; it stays as it was when canShow returns early because
     * no config has loaded yet.
     */
    private CloudEntryTipsData.TipsItem matchedItem;

    private CloudEntryTipsManager() {
        // The fetch is posted to a worker thread, so tipsData can still be null right after
        // construction; only the first entry of the list is kept.
        ThreadManager.post(3, () -> {
            CMSData cmsData = CMSService.getInstance().getMultiDataConfig("video_player_cloud_entry_tips_config",
                    CloudEntryTipsData.class);
            if (cmsData != null && cmsData.getBizDataList().size() > 0) {
                tipsData = (CloudEntryTipsData) cmsData.getBizDataList().get(0);
            }
        });
    }

    /**
     * 获取特权提示展示文案
     */
    public String getShowText() {
        return matchedItem != null ? matchedItem.show_text : "";
    }

    /**
     * 获取特权提示展示时间 单位：毫秒
     */
    public int getShowDuration() {
        // show_duration is in seconds, e.g. 5 becomes 5000 ms; with no matched item this is 0.
        return 1000 * (matchedItem != null ? matchedItem.show_duration : 0);
    }

    /**
     * 获取迷你模式播放多少s后展示  单位毫秒
     */
    public int getAfterPlayDelay() {
        return 1000 * ((tipsData != null) ? tipsData.enable_after_play : 0);
    }

    /**
     * 检测是否满足特权提示展示条件
     *
     */
    public boolean canShow() {
        // 拉取配置项
        if (tipsData == null) {
            // The load is asynchronous, so tipsData is usually still null below, matchedItem stays
            // null and canShow returns false; a later call may find the config.
            loadConfig();
        }
        // 获取用户身份
        int currentUserType = 3;
        if (tipsData != null && !CollectionUtils.isEmpty(tipsData.items)) {
            // 已登录
            if (AccountManager.getInstance().isLogin()) {
                // 是会员身份,并且没有过期
                if (MemberModel.getInstance().isSvipOrZVip()) {
                    currentUserType = 1;
                } else {
                    // 保存次数
                    long times = MemberModel.getInstance().getVideoSaveToRemains();
                    // 次数低于配置值
                    if (times < tipsData.default_save_times) {
                        if (times > 0) {
                            currentUserType = 4;
                        } else {
                            if (MemberModel.getInstance().getSuperVipExpAt() > 0) {
                                currentUserType = 6;
                            } else {
                                currentUserType = 5;
                            }
                        }
                    }
                }
            } else {
                currentUserType = 2;
            }
            // 从配置项中找到对应的展示配置
            matchedItem = null;
            // Only the first item with the user's type is used; later items with the same type are
            // ignored.
            for (CloudEntryTipsData.TipsItem item : tipsData.items) {
                if (item.user_type == currentUserType) {
                    // matchedItem is cleared before the search, so a user whose type matches no
                    // item has no item.
                    matchedItem = item;
                    break;
                }
            }
        }

        // With no match or empty text the tip is hidden before any stored counter is read or
        // changed.
        if (matchedItem == null || TextUtils.isEmpty(matchedItem.show_text)) {
            return false;
        }

        // 检测频次
        boolean isMatchCondition = false;
        if (tipsData != null && matchedItem != null) {
            // The stored tag ties the counters to one config; a missing or different tag takes the
            // else branch, which resets them.
            String tagId = SettingsManager.getInstance().getString("7d89878d64b797ccba63e8aa9b8285f8", "");
            if (StringUtils2.isNotEmpty(tagId) && StringUtils2.isEqual(tagId, tipsData.tag_id)) {
                int totalShowTimes = SettingsManager.getInstance().getInt("c3d875c8caf1c340c0f092f867a13a50", 0);
                // Once the lifetime count reaches show_total_times the tip stays hidden for this
                // tag; a limit of 0 hides it from the start.
                if (totalShowTimes >= matchedItem.show_total_times) {
                    isMatchCondition = false;
                } else {
                    // 当前时间
                    long currentTime = System.currentTimeMillis();
                    // 首次展示时间
                    long firstShowTime = SettingsManager.getInstance().getLong("b1285cbfc4c348fda3a17796e1a7160b", 0L);
                    // The window is 24 hours from the first show, not a calendar day. A first-show
                    // time later than now fails the second test, so it is treated as outside the
                    // window.
                    if (firstShowTime > 0 && currentTime > firstShowTime && (currentTime - firstShowTime) < 24 * 60 * 60 * 1000) {
                        int todayShowTimes = SettingsManager.getInstance().getInt("c080009215e0b79b9f4975b1ca3f067b", 0);
                        if (todayShowTimes >= matchedItem.show_times_day) {
                            isMatchCondition = false;
                        } else {
                            isMatchCondition = true;
                        }
                    } else {
                        // Outside the window the daily count restarts; recordShow then finds 0 and
                        // stamps a new first-show time.
                        SettingsManager.getInstance().setLong("b1285cbfc4c348fda3a17796e1a7160b", 0L);
                        SettingsManager.getInstance().setInt("c080009215e0b79b9f4975b1ca3f067b", 0);
                        isMatchCondition = true;
                    }
                }
            } else {
                // A new tag allows the show without checking any limit and starts every counter
                // over.
                isMatchCondition = true;
                String tagIdNew = tipsData.tag_id;
                SettingsManager.getInstance().setString("7d89878d64b797ccba63e8aa9b8285f8", tipsData.tag_id);
                SettingsManager.getInstance().setInt("c3d875c8caf1c340c0f092f867a13a50", 0);
                SettingsManager.getInstance().setLong("b1285cbfc4c348fda3a17796e1a7160b", 0L);
                SettingsManager.getInstance().setInt("c080009215e0b79b9f4975b1ca3f067b", 0);
            }
        }

        return isMatchCondition;
    }

    /**
     * 云入口特权提示与视频负反馈，支付挽留的分流策略
     *
     */
    public boolean isPayGuideBlocked(PlayerCallBackData data) {
        boolean isPlaying = data.isPlayStatusPlaying();
        // 传递的数据，正常播放 正在播放或者缓冲中 有负反馈权益提示预约投放规则
        boolean isCloudHelpFirstDislike = !(isPlaying && !(data.isLoadingShown() && NegativeExperienceGuideManager.canShowGuide(data)));
        boolean isPause = isCloudHelpFirstDislike && VideoPauseCloudPayGuideHandler.canShowGuide(data);
        boolean isPauseDiscounts = isPause && VideoPauseDiscountGuide.canShowPauseGuide(data);
        // Each flag already includes the one before it, so this equals !isPauseDiscounts: false
        // only when all three checks pass, true otherwise.
        return !(isCloudHelpFirstDislike && isPause && isPauseDiscounts); //屏蔽规则 与起来
    }

    public boolean isMiniEnabled() {
        // A config that has not loaded counts as disabled.
        return tipsData != null && tipsData.enable_mini == 1;
    }

    public static CloudEntryTipsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates the instance, and so starts the config fetch, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final CloudEntryTipsManager INSTANCE = new CloudEntryTipsManager();
    }

    /**
     * 拉取特权提示相关的CMS配置项
     */
    public void loadConfig() {
        // The null check runs on the calling thread, so calls made before a fetch finishes each
        // post another fetch.
        if (tipsData == null) {
            ThreadManager.post(3, () -> {
                CMSData cmsData = CMSService.getInstance().getMultiDataConfig("video_player_cloud_entry_tips_config",
                        CloudEntryTipsData.class);
                if (cmsData != null && cmsData.getBizDataList().size() > 0) {
                    tipsData = (CloudEntryTipsData) cmsData.getBizDataList().get(0);
                }
            });
        }
    }

    /**
     * 记录本次特权提示展示次数和展示的时间戳，统计时长，用于后续的频次判断
     */
    public void recordShow(PlayerCallBackData data) {
        // 更新首次展示时间戳，今日展示次数
        long firstShowTime = SettingsManager.getInstance().getLong("b1285cbfc4c348fda3a17796e1a7160b", 0L);
        int todayShowTimes = SettingsManager.getInstance().getInt("c080009215e0b79b9f4975b1ca3f067b", 0);
        // No stored first-show time opens a new window starting now, and the daily count restarts
        // at 0, so this show records 1.
        if (firstShowTime <= 0) {
            firstShowTime = System.currentTimeMillis();
            todayShowTimes = 0;
            SettingsManager.getInstance().setLong("b1285cbfc4c348fda3a17796e1a7160b", firstShowTime);
        }
        todayShowTimes++;

        int totalShowTimes = SettingsManager.getInstance().getInt("c3d875c8caf1c340c0f092f867a13a50", 0);
        // 总展示次数增加
        totalShowTimes++;

        SettingsManager.getInstance().setInt("c080009215e0b79b9f4975b1ca3f067b", todayShowTimes);
        SettingsManager.getInstance().setInt("c3d875c8caf1c340c0f092f867a13a50", totalShowTimes);

        // 上报埋点
        HashMap<String, String> param = new HashMap<>();
        // Stat values fall back to empty strings when no config or item is present.
        param.put("label_id", tipsData != null ? tipsData.tag_id : "");
        param.put("user_type_cms", matchedItem != null ? String.valueOf(matchedItem.user_type) : "");
        param.put("clouddrive_save_times", String.valueOf(MemberModel.getInstance().getVideoSaveToRemains()));
        long startTimeMillis = data.getStartTimeMillis();
        long showDelayTime = System.currentTimeMillis() - startTimeMillis;
        // Time since playback start; a value of zero or less, e.g. from a clock behind the start
        // time, is reported as -1.
        param.put("show_delay_time", String.valueOf(showDelayTime > 0 ? showDelayTime : -1));
        HashMap<String, String> params = VideoStatReporter.buildPlayerParams(data);
        // The tip parameters are added after the player parameters, so they replace any player
        // keys with the same name.
        params.putAll(param);
        StatAgent.onEvent(VideoStatKeys.ClouddriveNoticeShow, params);
    }

}
