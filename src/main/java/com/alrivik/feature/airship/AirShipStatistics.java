/*
 * Builds and sends analytics events for the airship window. The constructor picks a page info from
 * the config entry, builds a PageIdentity and a base parameter map, and prebuilds five StatEvent
 * descriptors. Each descriptor's spm joins the action url, track id, source name and a suffix. The
 * per-action send methods rebuild a fresh parameter map from the passed config on each call and
 * commit it through StatAgent. Stay time runs in pairs: startPageStat(true) stamps the times and
 * bumps the view id, and endPageStat reports the stay and clears the stamps.
 */
package com.alrivik.feature.airship;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.push.data.PushMsg;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.airship.model.cms.AirShipFatigueHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import json.mapper.JsonMapper;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

public class AirShipStatistics {


    /**
     * Chosen once from the entry; it supplies the page name, the spm parts and the display name
     * for every event.
     */
    private AirShipInfo pageInfo;
    private PageIdentity pageNameProvider;
    /**
     * Filled only at construction; endPageStat copies it into every stay report, so later config
     * changes are not seen there.
     */
    private Map<String, String> params;

    /**
     * utpvid counts started stays. lastUtpvid keeps the utpvid from the previous endPageStat and
     * is reported as utpvid-b.
     */
    private long utpvid = 0;
    private long lastUtpvid = 0;
    /**
     * Counts ended stays that were background switches. It is incremented after reporting, so each
     * report carries the count before that stay.
     */
    private int switchBgCount = 0;
    private long startTime; // 用于上报服务的启动时间，如果是统计页面停留时间，请使用resumeTime
    private long resumeTime; // 用于统计页面停留时间

    private StatEvent pushDisplayStat;
    private StatEvent pushSlideUpStat;
    private StatEvent pushActionCloseStat;
    private StatEvent bannerDisplayStat;
    private StatEvent bannerClickStat;


    public AirShipStatistics(AirShipConfig config) {
        switch (config.getEntry()) {
            // The NU entry gets the new-user config; every other entry gets the push config.
            case NU:
                pageInfo = new NewUserAirShipConfig();
                break;
            default:
                pageInfo = new PushAirShipConfig();
        }

        pageNameProvider = new PageIdentity() {
            @Override
            public String getPageName() {
                // The page name is the page info's icon url, the same value passed first to every
                // StatEvent.create below.
                return pageInfo.getIconUrl();
            }

            @Override
            public String getSpm() {
                return getSpm2();
            }
        };

        params = new HashMap<>();
        // For web configs, url is the Uri-encoded channel. When the source type is
        // SOURCE_DEFAULT_2 and the referrer is non-empty, the referrer is parsed as a JSON PushMsg
        // to add item id and title. Every send method below repeats this block.
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            params.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                params.put("itemid", msg.msgId);
                params.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            // For window configs, the subtitle is reported as page_id.
            String page_id = config.getSubtitle();
            params.put("page_id", page_id);

        }

        params.put("ev_ct", pageInfo.getDisplayName());
        params.put("position", config.getTitle());
        params.put("entry", config.getEntry().value());
        // The show count is read once here for the base map; the send methods read it again on
        // each call.
        params.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        pushDisplayStat = StatEvent.create(pageInfo.getIconUrl(),
                "push_window_display",
                SpmUtils.joinWithDots(pageInfo.getActionUrl(), pageInfo.getTrackId(), pageInfo.getSourceName(), "push_window"),
                pageInfo.getDisplayName());

        pushSlideUpStat = StatEvent.create(pageInfo.getIconUrl(),
                "push_slide_up",
                SpmUtils.joinWithDots(pageInfo.getActionUrl(), pageInfo.getTrackId(), pageInfo.getSourceName(), "slide_up"),
                pageInfo.getDisplayName());
        pushActionCloseStat = StatEvent.create(pageInfo.getIconUrl(),
                "push_action_close",
                SpmUtils.joinWithDots(pageInfo.getActionUrl(), pageInfo.getTrackId(), pageInfo.getSourceName(), "action_close"),
                pageInfo.getDisplayName());

        bannerDisplayStat = StatEvent.create(pageInfo.getIconUrl(),
                "banner_display",
                SpmUtils.joinWithDots(pageInfo.getActionUrl(), pageInfo.getTrackId(), pageInfo.getSourceName(), "banner"),
                pageInfo.getDisplayName());

        // Banner click and banner display share the banner spm suffix and differ only in event
        // name and in the commit call used.
        bannerClickStat = StatEvent.create(pageInfo.getIconUrl(),
                "banner_click",
                SpmUtils.joinWithDots(pageInfo.getActionUrl(), pageInfo.getTrackId(), pageInfo.getSourceName(), "banner"),
                pageInfo.getDisplayName());
    }

    /**
     * Needs no instance. With null params, only ev_ct and is_back_host (1 or 0) are sent under
     * event id 19999.
     */
    public static void sendBackHostStat(WebWindowParams params, boolean isBackHost) {
        HashMap<String, String> statParams = new HashMap<>();
        if (params != null){
            String url = Uri.encode(params.channel);
            statParams.put("url", url);
            if (params.sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(params.referrer)) {
                PushMsg msg = JsonMapper.fromJson(params.referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        }
        statParams.put("ev_ct", "airship");
        statParams.put("is_back_host", isBackHost? "1": "0");
        StatAgent.commitEvent(null, 19999, "airship_biz", null ,null, null, statParams);
    }

    /**
     * match becomes match_status 1 or 0; pelreToIds is sent unchanged as cms_config_ids.
     */
    public static void sendMatchPageStat(String pageId, boolean match, String pelreToIds, String entry){
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", "airship");
        statParams.put("page_id", pageId);
        statParams.put("match_status", match? "1": "0");
        statParams.put("cms_config_ids", pelreToIds);
        statParams.put("entry", entry);
        StatAgent.commitEvent(null, 19999, "airship_match_page", null ,null, null, statParams);
    }

    /**
     * Action url and track id joined by a dot, for example "a.b". It serves as the page spm and is
     * passed with the stay event.
     */
    public String getSpm2() {
        return pageInfo.getActionUrl() + "." + pageInfo.getTrackId();
    }

    /**
     * Parameters come from the config passed in, not from the constructor's map. pic_url is read
     * from the config's extra data, and slideUp is sent as 1 or 0.
     */
    public void sendBannerClick(AirShipConfig config, boolean slideUp) {
        HashMap<String, String> statParams = new HashMap<>();
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            statParams.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            statParams.put("page_id", config.getSubtitle());
        }
        statParams.put("position", config.getTitle());
        statParams.put("entry", config.getEntry().value());
        statParams.put("pic_url", config.getExtraData().getPicUrl());
        statParams.put("slide_up", slideUp? "1" : "0");
        statParams.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        StatAgent.commitClick(bannerClickStat, statParams);
    }

    public void sendBannerDisplay(AirShipConfig config, boolean slideUp) {
        HashMap<String, String> statParams = new HashMap<>();
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            statParams.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            statParams.put("page_id", config.getSubtitle());
        }
        statParams.put("position", config.getTitle());
        statParams.put("entry", config.getEntry().value());
        statParams.put("pic_url", config.getExtraData().getPicUrl());
        statParams.put("slide_up", slideUp? "1" : "0");
        statParams.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        StatAgent.commitExposure(bannerDisplayStat, statParams);
    }

    /**
     * Sends nothing unless both stamps are set, that is, unless a startPageStat(true) has run
     * since the last end.
     */
    public void endPageStat(boolean isSwitchBg) {

        if (startTime == 0  || resumeTime == 0 ) {
            return;
        }
        // Stay time comes from elapsed realtime, so wall-clock changes do not skew it; startTime
        // is used only as RECORD_TIMESTAMP.
        long duration = SystemClock.elapsedRealtime() - resumeTime; // 页面停留时间
        HashMap<String, String> props = new HashMap<String, String>();
        props.putAll(params);
        props.put("RECORD_TIMESTAMP", "" + startTime);
        props.put("_bmbu", "yes");
        props.put("_priority", "4");
        props.put("utpvid", "" + utpvid);
        props.put("utpvid-b","" + lastUtpvid);
        props.put("switch_bg_count", "" + switchBgCount);
        props.put("switch_bg", isSwitchBg? "1" : "0");
        // Saved before the commit so the next report sees it. For example, if two stays start and
        // end in turn, the second report has utpvid 2 and utpvid-b 1.
        lastUtpvid = utpvid;
        StatAgent.commitEvent(pageNameProvider.getPageName(), 2001,
                pageNameProvider.getPageName(), null, "" + duration,
                getSpm2(), props);
        // Clearing both stamps turns a second endPageStat without a new start into a no-op.
        startTime = 0;
        resumeTime = 0;
        if (isSwitchBg) {
            switchBgCount ++;
        }
    }

    /**
     * time and type are passed through as given; the event is committed as custom event 19999.
     */
    public void sendPushActionClose(AirShipConfig config, String time, String type) {
        HashMap<String, String> statParams = new HashMap<>();
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            statParams.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            statParams.put("page_id", config.getSubtitle());
        }
        statParams.put("position", config.getTitle());
        statParams.put("time", time);
        statParams.put("type", type);
        statParams.put("entry", config.getEntry().value());
        statParams.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        StatAgent.commitCustom(19999,  pushActionCloseStat, statParams);
    }

    /**
     * Reports the push window exposure using the parameters of the passed config.
     */
    public void sendPushDisplay(AirShipConfig config) {
        HashMap<String, String> statParams = new HashMap<>();
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            statParams.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            statParams.put("page_id", config.getSubtitle());
        }
        statParams.put("position", config.getTitle());
        statParams.put("entry", config.getEntry().value());
        statParams.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        StatAgent.commitExposure(pushDisplayStat, statParams);
    }

    /**
     * Reports the slide-up as custom event 19999 using the parameters of the passed config.
     */
    public void sendPushSlideUp(AirShipConfig config) {
        HashMap<String, String> statParams = new HashMap<>();
        if ("web".equals(config.getType()) && config.getWebWindow()!= null){
            String url = Uri.encode(config.getWebWindow().channel);
            statParams.put("url", url);
            if (config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2 && !TextUtils.isEmpty(config.getWebWindow().referrer)) {
                PushMsg msg = JsonMapper.fromJson(config.getWebWindow().referrer, PushMsg.class);
                statParams.put("itemid", msg.msgId);
                statParams.put("title", msg.title);
            }
        } else if ("window".equals(config.getType())) {
            statParams.put("page_id", config.getSubtitle());
        }
        statParams.put("position", config.getTitle());
        statParams.put("entry", config.getEntry().value());
        statParams.put("turn", String.valueOf(AirShipFatigueHelper.getShowCount()));
        StatAgent.commitCustom(19999,  pushSlideUpStat, statParams);

    }

    /**
     * Only a true isSwitchBg starts a stay. With false, the stamps are left untouched, so a later
     * end reports only a start that has not yet ended.
     */
    public void startPageStat(boolean isSwitchBg) {
        if (isSwitchBg) {
            startTime = System.currentTimeMillis();
            resumeTime = SystemClock.elapsedRealtime();
            utpvid ++;
        }
    }


}
