/*
 * Turns user actions on the history page into analytics events sent through StatAgent as clicks,
 * exposures or custom events. Most events are built once as static StatEvent constants under one
 * page name, with an SPM built from a fixed prefix, "history" and a block name. A few, such as
 * clear, delete, edit and more-menu actions, are built on each call from a key chosen by the
 * current tab or passed in. Count reports are limited to one per calendar day by storing the last
 * report time in PrefsUtil before the work runs. The video, push and TTS counts and the
 * visit-error scan are handed to ThreadManager, and shared helpers build the tab and sync-state
 * parameters and map dialog conditions to labels.
 */
package app.history2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryData;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.PrefsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import historypage.HistoryPageTracker;
import history.sync.HistorySyncManager;
import pushhistory.PushHistoryManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import collectionutil.CollectionUtils;

/**
 * 历史记录页面行为统计类
 */
public class HistoryStats {

    // 页面名称
    private static final String PAGE_NAME = "Page_quark_history";

    // 搜索事件
    public static final StatEvent searchStart = StatEvent.create(PAGE_NAME, "search_start", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"));
    /**
     * Built with create rather than createWithCategory, so like searchStart it carries no category
     * argument.
     */
    public static final StatEvent searchSignOff = StatEvent.create(PAGE_NAME, "search_sign_off", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"));

    static {
        SpmUtils.withPrefixAndTwoParts("8995230", "history", "video_history");
    }

    /**
     * Private and sent only by statOpenPage, with the page and video URLs as parameters.
     */
    private static final StatEvent openPageClick = StatEvent.createWithCategory(PAGE_NAME, "open_page_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "video_history"), "history");
    public static final StatEvent addToBookmarkClick = StatEvent.createWithCategory(PAGE_NAME, "add_to_bookmark_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "add_to_bookmark"), "histroy");
    private static final StatEvent bookmarkTabClick = StatEvent.createWithCategory(PAGE_NAME, "bookmark_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "main_tab"), "history");
    private static final StatEvent linkTabVisit = StatEvent.createWithCategory(PAGE_NAME, "link_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "link_tab"), "history");
    private static final StatEvent videoTabVisit = StatEvent.createWithCategory(PAGE_NAME, "video_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "video_tab"), "history");
    private static final StatEvent pushTabVisit = StatEvent.createWithCategory(PAGE_NAME, "push_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "push_tab"), "history");
    private static final StatEvent ttsTabVisit = StatEvent.createWithCategory(PAGE_NAME, "tts_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "tts_tab"), "history");
    private static final StatEvent docTabVisit = StatEvent.createWithCategory(PAGE_NAME, "doc_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "doc_tab"), "history");
    /**
     * This click and the other tab click events below, novelTabClick included, share the sub_tab
     * block and differ only by event name, while each matching visit event has its own block;
     * reportTabVisit pairs each click with its tab's visit exposure.
     */
    private static final StatEvent linkTabClick = StatEvent.createWithCategory(PAGE_NAME, "link_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    private static final StatEvent videoTabClick = StatEvent.createWithCategory(PAGE_NAME, "video_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    private static final StatEvent pushTabClick = StatEvent.createWithCategory(PAGE_NAME, "push_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    private static final StatEvent ttsTabClick = StatEvent.createWithCategory(PAGE_NAME, "tts_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    private static final StatEvent docTabClick = StatEvent.createWithCategory(PAGE_NAME, "doc_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    private static final StatEvent novelTabVisit = StatEvent.createWithCategory(PAGE_NAME, "novel_tab_visit", SpmUtils.withPrefixAndTwoParts("8995230", "history", "novel_tab"), "history");
    private static final StatEvent novelTabClick = StatEvent.createWithCategory(PAGE_NAME, "novel_tab_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "sub_tab"), "history");
    public static final StatEvent draraTorClick = StatEvent.createWithCategory(PAGE_NAME, "drarator_clk", SpmUtils.withPrefixAndTwoParts("8995230", "history", "drarator"), "history");

    static {
        SpmUtils.withPrefixAndTwoParts("8995230", "history", "add_bookshelf");
    }

    private static final StatEvent swipeSwitchPage = StatEvent.createWithCategory(PAGE_NAME, "swype_switch_page", SpmUtils.withPrefixAndTwoParts("8995230", "history", "gesture"), "history");
    public static final StatEvent aiToolRequestError = StatEvent.createWithCategory(PAGE_NAME, "ai_tool_his_req_error", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    public static final StatEvent aiToolRequestCost = StatEvent.createWithCategory(PAGE_NAME, "ai_tool_his_req_cost", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");


    // 链接列表事件
    public static final StatEvent linkItemShow = StatEvent.createWithCategory(PAGE_NAME, "link_item_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    public static final StatEvent linkItemClick = StatEvent.createWithCategory(PAGE_NAME, "link_item_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent linkItemLongClick = StatEvent.createWithCategory(PAGE_NAME, "link_item_long_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent searchNoResult = StatEvent.createWithCategory(PAGE_NAME, "search_no_result", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent netdrivePlayClick = StatEvent.createWithCategory(PAGE_NAME, "netdrive_play_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent saveNetdriveClick = StatEvent.createWithCategory(PAGE_NAME, "save_netdrive_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent playNowClick = StatEvent.createWithCategory(PAGE_NAME, "play_now_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent saveNetdriveFail = StatEvent.createWithCategory(PAGE_NAME, "save_netdrive_fail", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    /**
     * linkHistoryCount, pushHistoryCount and ttsHistoryCount are sent at most once per calendar
     * day, each gated by its own history_link, history_push or history_tts stat time in PrefsUtil.
     */
    private static final StatEvent linkHistoryCount = StatEvent.createWithCategory(PAGE_NAME, "link_history_count", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent pushHistoryCount = StatEvent.createWithCategory(PAGE_NAME, "push_history_count", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent videoHistoryCount = StatEvent.createWithCategory(PAGE_NAME, "video_history_count", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent ttsHistoryCount = StatEvent.createWithCategory(PAGE_NAME, "tts_history_count", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent linkHistoryVisitError = StatEvent.createWithCategory(PAGE_NAME, "link_history_visit_error", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent bannerClick = StatEvent.createWithCategory(PAGE_NAME, "bh_banner_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "banner"), "history");
    private static final StatEvent bannerExposure = StatEvent.createWithCategory(PAGE_NAME, "bh_banner_exp", SpmUtils.withPrefixAndTwoParts("8995230", "history", "banner"), "history");
    public static final StatEvent NOVEL_BANNER_CLICK = StatEvent.createWithCategory(PAGE_NAME, "novel_banner_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "novel_banner"), "history");
    public static final StatEvent TRACELESS_BANNER_SHOW = StatEvent.createWithCategory(PAGE_NAME, "traceless_banner_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "traceless_banner"), "history");
    private static final StatEvent exposureMaxIndex = StatEvent.createWithCategory(PAGE_NAME, "exposure_max_index", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    private static final StatEvent swipeToHistory = StatEvent.createWithCategory(PAGE_NAME, "swype_to_history", SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
    /**
     * From here to historySyncOn every event uses the cloud block; together they cover the sync
     * button, guide bubble and dialog, setting dialog, login banner, sync result toast and sync
     * state.
     */
    private static final StatEvent syncNowClick = StatEvent.createWithCategory(PAGE_NAME, "sync_now_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent syncNowShow = StatEvent.createWithCategory(PAGE_NAME, "sync_now_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent guideBubbleShow = StatEvent.createWithCategory(PAGE_NAME, "guide_bubble_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent guideDialogShow = StatEvent.createWithCategory(PAGE_NAME, "guide_dialog_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent guideDialogClose = StatEvent.createWithCategory(PAGE_NAME, "guide_dialog_close", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent guideDialogSyncClick = StatEvent.createWithCategory(PAGE_NAME, "guide_dialog_sync_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent settingDialogShow = StatEvent.createWithCategory(PAGE_NAME, "setting_dialog_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent settingDialogSettingClick = StatEvent.createWithCategory(PAGE_NAME, "setting_dialog_setting_btn_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent settingDialogGotItClick = StatEvent.createWithCategory(PAGE_NAME, "setting_dialog_gotit_btn_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent loginBannerShow = StatEvent.createWithCategory(PAGE_NAME, "login_banner_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent loginBannerLoginClick = StatEvent.createWithCategory(PAGE_NAME, "login_banner_login_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent loginBannerCloseClick = StatEvent.createWithCategory(PAGE_NAME, "login_banner_close_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent syncFinishToastShow = StatEvent.createWithCategory(PAGE_NAME, "sync_finish_toast_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent historyUpdated = StatEvent.createWithCategory(PAGE_NAME, "updated", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    private static final StatEvent historySyncOn = StatEvent.createWithCategory(PAGE_NAME, "history_sync_on", SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
    public static final StatEvent incognitoTipExitClick = StatEvent.createWithCategory(PAGE_NAME, "incognito_tip_exit_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "tip"), "history");
    public static final StatEvent incognitoTipShow = StatEvent.createWithCategory(PAGE_NAME, "incognito_tip_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "tip"), "history");
    public static final StatEvent historyTabShow = StatEvent.createWithCategory(PAGE_NAME, "history_tab_show", SpmUtils.withPrefixAndTwoParts("8995230", "history", "tab"), "history");
    public static final StatEvent historyClick = StatEvent.createWithCategory(PAGE_NAME, "history_click", SpmUtils.withPrefixAndTwoParts("8995230", "history", "history_click"), "histroy");
    /**
     * These two events use create without a category and carry the block name inside the event
     * name after a hyphen.
     */
    public static final StatEvent historyDeleteClick = StatEvent.create(PAGE_NAME, "history-history_delete", SpmUtils.withPrefixAndTwoParts("8995230", "history", "history_delete"));
    public static final StatEvent historyClearAllClick = StatEvent.create(PAGE_NAME, "history-history_clearall", SpmUtils.withPrefixAndTwoParts("8995230", "history", "history_clearall"));

    public static void onLoginBannerClose() {
        StatAgent.onClick(loginBannerCloseClick);
    }

    public static void onLoginBannerShow() {
        StatAgent.onExposure(loginBannerShow);
    }

    /**
     * Takes the page's tab id (web, video, push, tts, doc or novel) and sends that tab's click and
     * visit events, plus extra events for some tabs. A null or unknown id matches no branch,
     * because each comparison calls equals on the constant, so nothing is sent.
     */
    public static void reportTabVisit(String tabId) {
        if ("web".equals(tabId)){
            StatAgent.onClick(linkTabClick);
            reportLinkTabShow();
        }else if("video".equals(tabId)){
            StatAgent.onClick(videoTabClick);
            StatAgent.onExposure(videoTabVisit);
            // Once-per-day gate: the stored time, read as 0 when none was stored, is compared with
            // now by calendar day. For example, a last stat yesterday evening and a visit this
            // morning is a new day, so the time is rewritten and LoadHistoryTask is started.
            long lastStatTime = PrefsUtil.getLong("history_video_stat_time", 0);
            boolean sameDay = DateFormatUtil.isSameDay(System.currentTimeMillis(), lastStatTime);
            if (!sameDay) {
                // The time is stored before the task is queued, so a second visit on the same day
                // skips the task even if the first one has not run yet.
                PrefsUtil.putLong("history_video_stat_time", System.currentTimeMillis());
                ThreadManager.execute(new LoadHistoryTask());
            }
            // The sync-now exposure is reported only while cloud sync is on; index 1 makes
            // buildTabParams label it as the video tab.
            if (HistorySyncManager.getInstance().isCloudSyncEnabled()) {
                HashMap<String, String> params = buildTabParams(1);
                StatAgent.onExposureWithParams(syncNowShow, params);
            }
        }else if ("push".equals(tabId)) {
            StatAgent.onClick(pushTabClick);
            StatAgent.onExposure(pushTabVisit);
            // Same daily gate as the video branch but with its own stored time, so the push count
            // and the video count are each limited separately.
            long lastStatTime = PrefsUtil.getLong("history_push_stat_time", 0);
            boolean sameDay = DateFormatUtil.isSameDay(System.currentTimeMillis(), lastStatTime);
            if (!sameDay) {
                PrefsUtil.putLong("history_push_stat_time", System.currentTimeMillis());
                // The count is read inside the task passed to ThreadManager.execute, and the
                // lambda builds its own map, so nothing is shared with the caller.
                ThreadManager.execute(() -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("count", PushHistoryManager.getInstance().getCount() + "");
                    StatAgent.onCustomEvent(19999, pushHistoryCount, params);
                });
            }
        } else if ("tts".equals(tabId)) {
            StatAgent.onClick(ttsTabClick);
            StatAgent.onExposure(ttsTabVisit);
            long lastStatTime = PrefsUtil.getLong("history_tts_stat_time", 0);
            boolean sameDay = DateFormatUtil.isSameDay(System.currentTimeMillis(), lastStatTime);
            if (!sameDay) {
                PrefsUtil.putLong("history_tts_stat_time", System.currentTimeMillis());
                ThreadManager.execute(() -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("count", TTSHistoryModelManager.getInstance().getCount() + "");
                    StatAgent.onCustomEvent(19999, ttsHistoryCount, params);
                });
            }
        } else if ("doc".equals(tabId)) {
            // The doc tab visit is sent through reportDocTabVisit so that it carries current_page
            // instead of being a bare exposure.
            StatAgent.onClick(docTabClick);
            reportDocTabVisit();
        } else if ("novel".equals(tabId)) {
            StatAgent.onClick(novelTabClick);
            StatAgent.onExposure(novelTabVisit);
        }
    }

    /**
     * tabIdx 0 reports the link tab and any other value the video tab, with the same history_sync
     * state as the sync-now exposure.
     */
    public static void reportSyncNowClick(int tabIdx) {
        HashMap<String, String> params = buildTabParams(tabIdx);
        StatAgent.onClickWithParams(syncNowClick, params);
    }

    /**
     * condition is 1 when updated is true and 0 otherwise.
     */
    public static void reportHistoryUpdated(boolean updated) {
        HashMap<String, String> param = new HashMap<>();
        param.put("condition", updated ? "1" : "0");
        StatAgent.onCustomEvent(19999, historyUpdated, param);
    }

    /**
     * Reports the sync state at most once while the preference flag stays set. The flag is written
     * before the event is sent, so every later call returns at the first line whatever isOn is;
     * for example, a first call with false records type 0 and a later call with true sends
     * nothing.
     */
    public static void reportHistorySyncOn(boolean isOn) {
        if (PrefsUtil.getBoolean("6678825D950742AA", false)) return;
        PrefsUtil.putBoolean("6678825D950742AA", true);
        HashMap<String, String> param = new HashMap<>();
        param.put("type", isOn ? "1" : "0");
        StatAgent.onCustomEvent(19999, historySyncOn, param);
    }

    /**
     * Builds a new event on each call, named by the given action, in the cloud block. It attaches
     * cd_value (1 when cloud sync is on, else 0) and history_sync, which follows the same
     * three-state rule as buildTabParams.
     */
    public static void reportCloudSyncChange(String action) {
        HashMap<String, String> param = new HashMap<>();
        boolean cloudDriverOpen = HistorySyncManager.getInstance().isCloudSyncEnabled();
        param.put("cd_value", cloudDriverOpen ? "1" : "0");
        StatEvent event = StatEvent.createWithCategory(PAGE_NAME, action, SpmUtils.withPrefixAndTwoParts("8995230", "history", "cloud"), "history");
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            boolean syncEnabled = SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY);
            param.put("history_sync", syncEnabled ? "1" : "0");
        } else {
            param.put("history_sync", "2");
        }
        StatAgent.onCustomEvent(19999, event, param);
    }

    /**
     * Called by reportTabVisit for the web tab and also usable on its own. It sends the link visit
     * and, only while cloud sync is on, the sync-now exposure labelled as the link tab.
     */
    public static void reportLinkTabShow() {
        StatAgent.onExposure(linkTabVisit);
        if (HistorySyncManager.getInstance().isCloudSyncEnabled()) {
            HashMap<String, String> params = buildTabParams(0);
            StatAgent.onExposureWithParams(syncNowShow, params);
        }
    }

    /**
     * current_page is bookmark when HistoryPageTracker reports the bookmark page, and history
     * otherwise.
     */
    public static void reportCurrentPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("current_page", HistoryPageTracker.getInstance().isBookmarkPage() ? "bookmark" : "history");
        StatAgent.onExposureWithParams(novelTabVisit, params);
    }

    /**
     * A video-history item whose page may be opened directly: records the click with the page url
     * and the video url, like reportPlayNowClick.
     */
    public static void statOpenPage(String url, String videoUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("original_url", url);
        params.put("video_url", videoUrl);
        StatAgent.onClickWithParams(openPageClick, params);
    }

    public static void reportPlayNowClick(String url, String videoUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("original_url", url);
        params.put("video_url", videoUrl);
        StatAgent.onClickWithParams(playNowClick, params);
    }

    public static void reportPushTabVisit() {
        StatAgent.onExposure(pushTabVisit);
    }

    /**
     * Takes the same two URL parameters as statOpenPage and reportPlayNowClick; only the event
     * differs.
     */
    public static void reportSaveNetdrive(String url, String videoUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("original_url", url);
        params.put("video_url", videoUrl);
        StatAgent.onClickWithParams(saveNetdriveClick, params);
    }

    /**
     * Unlike the other netdrive reports, a failed save is sent through onCustomEvent rather than
     * as a click.
     */
    public static void reportSaveNetdriveFail(String url, String videoUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("original_url", url);
        params.put("video_url", videoUrl);
        StatAgent.onCustomEvent(19999, saveNetdriveFail, params);
    }

    /**
     * The count is stored under a key named for the tab; for example, tab video with 0 results
     * gives video_count=0. These reports use the tab names link, push, video, tts and docs, not
     * the ids that reportTabVisit takes. currentTab must not be null, because equals is called on
     * it.
     */
    public static void reportSearchNoResult(String currentTab, int count, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("current_tab", currentTab);
        params.put("keyword", keyword);
        String key = "";
        if (currentTab.equals("link")) {
            key = "link_count";
        } else if (currentTab.equals("push")) {
            key = "push_count";
        } else if (currentTab.equals("video")) {
            key = "video_count";
        } else if (currentTab.equals("tts")) {
            key = "tts_count";
        } else if (currentTab.equals("docs")) {
            key = "doc_count";
        }
        params.put(key, count + "");
        StatAgent.onCustomEvent(19999, searchNoResult, params);
    }

    public static void reportSettingDialogGotIt() {
        StatAgent.onClick(settingDialogGotItClick);
    }

    public static void reportSettingDialogSettingClick() {
        StatAgent.onClick(settingDialogSettingClick);
    }

    public static void reportSettingDialogShow() {
        StatAgent.onExposure(settingDialogShow);
    }

    public static void reportGuideBubbleShow() {
        StatAgent.onExposure(guideBubbleShow);
    }

    public static void reportTtsTabVisit() {
        StatAgent.onExposure(ttsTabVisit);
    }

    /**
     * Both counts are sent as decimal strings; for example, 3 URLs and 1 play give url_count=3 and
     * play_count=1.
     */
    public static void reportSyncFinishToast(int urlCount, int playCount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url_count", urlCount + "");
        params.put("play_count", playCount + "");
        StatAgent.onExposureWithParams(syncFinishToastShow, params);
    }

    public static void reportVideoTabVisit() {
        StatAgent.onExposure(videoTabVisit);
    }

    /**
     * Writes count into the caller's map, so the map passed in is changed; a null validCount is
     * sent as the text "null" through string concatenation.
     */
    public static void reportVideoHistoryCount(HashMap<String, String> params, Integer validCount) {
        params.put("count", validCount + "");
        StatAgent.onCustomEvent(19999, videoHistoryCount, params);
    }

    public static void reportBookmarkTabClick() {
        StatAgent.onClick(bookmarkTabClick);
    }

    /**
     * host is derived from url through URLUtil.getHost and sent next to the full url;
     * is_search_result is 1 or 0, and index is sent as given.
     */
    public static void reportLinkItemClick(String currentTab, boolean isSearchResult, String url, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("main_tab", currentTab);
        params.put("is_search_result", isSearchResult ? "1" : "0");
        params.put("url", url);
        params.put("host", URLUtil.getHost(url));
        params.put("index", index + "");
        StatAgent.onClickWithParams(linkItemClick, params);
    }

    /**
     * Sends the same parameters as reportLinkItemClick under the long-click event.
     */
    public static void reportLinkItemLongClick(String currentTab, boolean isSearchResult, String url, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("main_tab", currentTab);
        params.put("is_search_result", isSearchResult ? "1" : "0");
        params.put("url", url);
        params.put("host", URLUtil.getHost(url));
        params.put("index", index + "");
        StatAgent.onClickWithParams(linkItemLongClick, params);
    }

    /**
     * Any tabIdx other than 0 is labelled video. history_sync has three states: 1 or 0 from the
     * HISTORY sync setting when logged in, and 2 when logged out. For example, a logged-out user
     * on tab 0 gives current_tab=link and history_sync=2.
     */
    private static HashMap<String, String> buildTabParams(int tabIdx) {
        HashMap<String, String> params = new HashMap<>();
        String currentTab = tabIdx == 0 ? "link" : "video";
        params.put("current_tab", currentTab);
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            boolean syncEnabled = SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY);
            params.put("history_sync", syncEnabled ? "1" : "0");
        } else {
            params.put("history_sync", "2");
        }
        return params;
    }

    /**
     * Maps the guide-dialog condition index to its label: 0 gives 200, 1 gives 500, 2 gives 800
     * and 3 gives 1000. Any other value gives an empty string, which is still sent as the
     * condition.
     */
    private static String conditionLabel(int condition) {
        if (condition == 0) return "200";
        if (condition == 1) return "500";
        if (condition == 2) return "800";
        if (condition == 3) return "1000";
        return "";
    }

    /**
     * Sent as a custom event with no parameters.
     */
    public static void reportSwipeToHistory() {
        StatAgent.onCustomEventNoParams(19999, swipeToHistory);
    }

    public static void reportBannerClick() {
        StatAgent.onClick(bannerClick);
    }



    public static void reportBannerExposure() {
        StatAgent.onExposure(bannerExposure);
    }

    /**
     * Picks the event key from the tab name. Any tab other than link, push, tts, docs, novel and
     * ai, including video, falls to the video key. A new StatEvent in the content block is built
     * on each call, and currentTab must not be null.
     */
    public static void reportClearHistory(String currentTab) {
        String key = "";
        if (currentTab.equals("link")) {
            key = "clear_link_history_click";
        } else if (currentTab.equals("push")) {
            key = "clear_push_history_click";
        } else if (currentTab.equals("tts")) {
            key = "clear_tts_history_click";
        } else if (currentTab.equals("docs")) {
            key = "clear_doc_history_click";
        } else if (currentTab.equals("novel")) {
            key = "clear_novel_history_click";
        } else if (currentTab.equals("ai")) {
            key = "clear_ai_history_click";
        } else {
            key = "clear_video_history_click";
        }
        StatEvent event = StatEvent.createWithCategory(PAGE_NAME, key, SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history");
        StatAgent.onClick(event);
    }

    public static void reportNetdrivePlayClick(String url, String videoUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("original_url", url);
        params.put("video_url", videoUrl);
        StatAgent.onClickWithParams(netdrivePlayClick, params);
    }

    /**
     * Uses the same tab-to-key rule as reportClearHistory with delete_ keys, but places the event
     * in the bottom block.
     */
    public static void reportDeleteClick(String currentTab) {
        String key = "";
        if (currentTab.equals("link")) {
            key = "delete_link_click";
        } else if (currentTab.equals("push")) {
            key = "delete_push_click";
        } else if (currentTab.equals("tts")) {
            key = "delete_tts_click";
        } else if (currentTab.equals("docs")) {
            key = "delete_doc_click";
        } else if (currentTab.equals("novel")) {
            key = "delete_novel_click";
        } else if (currentTab.equals("ai")) {
            key = "delete_ai_click";
        } else {
            key = "delete_video_click";
        }
        StatEvent event = StatEvent.createWithCategory(PAGE_NAME, key, SpmUtils.withPrefixAndTwoParts("8995230", "history", "bottom"), "history");
        StatAgent.onClick(event);
    }

    /**
     * Chooses the key with a chained conditional, and any tab outside the listed names gets
     * delete_video_item. in_edit is 1 when isEdit is true and 0 otherwise, and the event is sent
     * as a custom event in the content block.
     */
    public static void reportDeleteItem(String currentTab, boolean isEdit) {
        String key = currentTab.equals("link") ? "delete_link_item" :
                currentTab.equals("push") ? "delete_push_item" :
                        currentTab.equals("tts") ? "delete_tts_item" :
                                currentTab.equals("docs") ? "delete_doc_item" :
                                        currentTab.equals("novel") ? "delete_novel_item" :"delete_video_item";
        HashMap<String, String> params = new HashMap<>();
            params.put("in_edit", isEdit ? "1" : "0");



        StatAgent.onCustomEvent(19999, StatEvent.createWithCategory(PAGE_NAME, key, SpmUtils.withPrefixAndTwoParts("8995230", "history", "content"), "history"),params);
    }



    /**
     * current_page is bookmark when HistoryPageTracker reports the bookmark page, and history
     * otherwise.
     */
    public static void reportDocTabVisit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("current_page", HistoryPageTracker.getInstance().isBookmarkPage() ? "bookmark" : "history");
        StatAgent.onExposureWithParams(docTabVisit, params);
    }

    /**
     * Uses the same tab-to-key rule as reportClearHistory with edit_ keys, in the bottom block.
     */
    public static void reportEditHistoryClick(String currentTab) {
        String key = "";
        if (currentTab.equals("link")) {
            key = "edit_link_history_click";
        } else if (currentTab.equals("push")) {
            key = "edit_push_history_click";
        } else if (currentTab.equals("tts")) {
            key = "edit_tts_history_click";
        } else if (currentTab.equals("docs")) {
            key = "edit_doc_history_click";
        } else if (currentTab.equals("novel")) {
            key = "edit_novel_history_click";
        } else if (currentTab.equals("ai")) {
            key = "edit_ai_history_click";
        } else {
            key = "edit_video_history_click";
        }
        StatEvent event = StatEvent.createWithCategory(PAGE_NAME, key, SpmUtils.withPrefixAndTwoParts("8995230", "history", "bottom"), "history");
        StatAgent.onClick(event);
    }

    /**
     * Translates the page's tab id into the report name: web becomes link, doc becomes docs, and
     * the other known ids stay unchanged. An unknown or null id sends an empty target_tab.
     */
    public static void reportSwipeSwitchPage(String targetTab) {
        HashMap<String, String> params = new HashMap<>();
        String targetTabStr = "";
        if ("web".equals(targetTab)) {
            targetTabStr = "link";
        } else if ("video".equals(targetTab)) {
            targetTabStr = "video";
        } else if ("push".equals(targetTab)) {
            targetTabStr = "push";
        } else if ("tts".equals(targetTab)) {
            targetTabStr = "tts";
        } else if ("doc".equals(targetTab)) {
            targetTabStr = "docs";
        } else if ("novel".equals(targetTab)) {
            targetTabStr = "novel";
        }
        params.put("target_tab", targetTabStr);
        StatAgent.onCustomEvent(19999, swipeSwitchPage, params);
    }





    /**
     * The three guide-dialog reports share conditionLabel, so close, sync click and show for one
     * condition carry the same label. Close is sent as a custom event, while the other two are
     * sent as a click and an exposure.
     */
    public static void reportGuideDialogClose(int condition) {
        HashMap<String, String> params = new HashMap<>();
        params.put("condition", conditionLabel(condition));
        StatAgent.onCustomEvent(19999, guideDialogClose, params);
    }

    public static void reportGuideDialogSyncClick(int condition) {
        HashMap<String, String> params = new HashMap<>();
        params.put("condition", conditionLabel(condition));
        StatAgent.onClickWithParams(guideDialogSyncClick, params);
    }

    public static void reportGuideDialogShow(int condition) {
        HashMap<String, String> params = new HashMap<>();
        params.put("condition", conditionLabel(condition));
        StatAgent.onExposureWithParams(guideDialogShow, params);
    }

    /**
     * Reads the deepest exposed index for each tab from HistoryPageTracker and sends one event for
     * each tab whose index is above 0, in the order link, video, push, tts, docs. For example,
     * link 12 with every other tab at 0 sends a single event with current_tab=link and
     * max_index=12.
     */
    public static void reportExposureMaxIndex() {
        int pushMaxIndex = HistoryPageTracker.getInstance().getPushMaxIndex();
        int linkMaxIndex = HistoryPageTracker.getInstance().getLinkMaxIndex();
        int videoMaxIndex = HistoryPageTracker.getInstance().getVideoMaxIndex();
        int ttsMaxIndex = HistoryPageTracker.getInstance().getTtsMaxIndex();
        int docMaxIndex = HistoryPageTracker.getInstance().getDocMaxIndex();
        if (linkMaxIndex > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("current_tab", "link");
            params.put("max_index", linkMaxIndex + "");
            StatAgent.onCustomEvent(19999, exposureMaxIndex, params);
        }
        if (videoMaxIndex > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("current_tab", "video");
            params.put("max_index", videoMaxIndex + "");
            StatAgent.onCustomEvent(19999, exposureMaxIndex, params);
        }
        if (pushMaxIndex > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("current_tab", "push");
            params.put("max_index", pushMaxIndex + "");
            StatAgent.onCustomEvent(19999, exposureMaxIndex, params);
        }
        if (ttsMaxIndex > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("current_tab", "tts");
            params.put("max_index", ttsMaxIndex + "");
            StatAgent.onCustomEvent(19999, exposureMaxIndex, params);
        }
        if (docMaxIndex > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("current_tab", "docs");
            params.put("max_index", docMaxIndex + "");
            StatAgent.onCustomEvent(19999, exposureMaxIndex, params);
        }
    }

    /**
     * 上报链接历史总量（每天最多一次），并在后台上报访问出错的链接
     */
    public static void reportLinkHistoryCount(List<HistoryItem> threeWeekList) {
        // A null list returns before the daily time is read or written, so that day's report can
        // still happen on a later call.
        if (threeWeekList == null) {
            return;
        }
        // The count is the size of the list as passed in, taken before the daily check.
        int count = threeWeekList.size();
        long last = PrefsUtil.getLong("history_link_stat_time", 0);
        boolean sameDay = DateFormatUtil.isSameDay(System.currentTimeMillis(), last);
        if (sameDay) return;

        // Stored before the event is sent, so another call on the same day returns at the sameDay
        // check.
        PrefsUtil.putLong("history_link_stat_time", System.currentTimeMillis());
        // 链接历史数量上报
        HashMap<String, String> params = new HashMap<>();
        params.put("count", count + "");
        StatAgent.onCustomEvent(19999, linkHistoryCount, params);
        // The visit-error scan is posted to ThreadManager after the count is sent. It reads
        // HistoryModelManager's own data rather than threeWeekList, and it returns without sending
        // anything when that data is null.
        ThreadManager.post(0, () -> {
            HistoryData historyData = HistoryModelManager.getInstance().getHistoryList();
            if (historyData == null) {
                return;
            }
            CopyOnWriteArrayList<String> errorList = historyData.getVisitErrorUrls();
            if (!CollectionUtils.isEmpty(errorList)) {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so URLs added during the loop
                // are not sent and no ConcurrentModificationException is raised; each error URL
                // gets its own event with its host.
                for (String errorUrl : errorList) {
                    HashMap<String, String> errorParams = new HashMap<>();
                    errorParams.put("url", errorUrl);
                    errorParams.put("host", URLUtil.getHost(errorUrl));
                    StatAgent.onCustomEvent(19999, linkHistoryVisitError, errorParams);
                }
            }
        });
    }

    /**
     * The event name is the action passed in, built fresh in the more block. A null item still
     * sends the click, with no url or host.
     */
    public static void reportMoreItemAction(String action, HistoryItem item) {
        HashMap<String, String> params = new HashMap<>();
        if (item != null) {
            params.put("host", URLUtil.getHost(item.getUrl()));
            params.put("url", item.getUrl());
        }
        StatEvent event = StatEvent.createWithCategory(PAGE_NAME, action, SpmUtils.withPrefixAndTwoParts("8995230", "history", "more"), "history");
        StatAgent.onClickWithParams(event, params);
    }

    /**
     * Belongs with onLoginBannerShow and onLoginBannerClose, which together report the login
     * banner's exposure and its two buttons.
     */
    public static void reportLoginBannerLogin(){
        StatAgent.onClick(loginBannerLoginClick);
    }
}
