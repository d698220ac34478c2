/*
 * Holds one preset search-word task and its display state, and turns homepage events into display,
 * navigation and stats. Tasks arrive through applyTask, directly or via handleCmsData, which first
 * filters empty updates and a task deleted earlier the same day. applyTask stores the task and
 * posts CREATE_HOME_PAGE with a HomeCreateCallback that calls showWord. showWord picks one of four
 * outcomes: a lottie, deferral while the AI pick lottie shows, blocking by switches or deep-think
 * mode, or setting the word followed by exposure reporting. Click, delete, query-match and
 * carried-word events record the action to preferences. Most of them then call reset, which clears
 * the task and broadcasts PRESET_WORD_CLEAR.
 */
package app.evrano;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alrivik.business.channel.ChannelTraceHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.cms.HomepageCmsUpdater;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig.EvraNoActionType;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig.EvraNoLottieType;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig.EvraNoType;
import com.alrivik.feature.integration.evrano.bean.EvraNoCmsData;
import com.alrivik.feature.integration.evrano.bean.EvraNoLocalRecordData;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.homepage.aipick.HomeAiPickOperation;

import cardstat.Logger2;
import cardstat.ParseStatusStat;

import cms.PelreTo;

import app.context2.AppContextHolder;
import media.util.DateUtils2;

import fps.FpsReporter;

import history.QueryHistory;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

import app.prefs2.PrefsUtil;

import app.valdalor.EvraNoSwitchManager;

import searchentry.SearchEntryTracker;

import settings.SettingsManager;

import app.util5.StringUtils2;

public class EvraNoSession {
    /**
     * Written only by setEnabled. isEnabled also requires the local setting and the CMS switch.
     */
    private boolean enabled;
    /**
     * Null means there is no task. reset, onLottieEnd and handleCmsData clear it; applyTask
     * replaces it.
     */
    private EvraNoCmsData cmsData;
    /**
     * Trace id taken from HomepageCmsUpdater, updated only for CMS (non-network) tasks. Otherwise
     * the previous value stays.
     */
    private String source = "";
    /**
     * Set with deletedTime when the user deletes a word. handleCmsData compares it with incoming
     * tasks; 0 means no pending deletion.
     */
    private long deletedTaskId;
    private long deletedTime;
    /**
     * Set by onHomeClick and cleared by applyTask. onQueryMatch uses it so a home click is not
     * reported again as a query match.
     */
    private boolean clicked = false;
    /**
     * Set when showWord defers because of the AI pick lottie, and cleared once showWord passes
     * that check. isAiPickPending also requires data.
     */
    private boolean aiPickPending;

    /**
     * True only after showWord has set a word. reset, lottie display and handleCmsData clear it.
     * It gates the word-based click, delete and exposure paths.
     */
    private boolean showing;

    EvraNoSession() {
    }

    //处理cms数据
    public static void handleCmsData(EvraNoSession evraNoSession, EvraNoCmsData evraNoCmsData) {
        // An empty update clears the task and broadcasts PRESET_WORD_CLEAR instead of being
        // applied.
        if (evraNoCmsData == null) {
            evraNoSession.cmsData = null;
            evraNoSession.showing = false;
            EventDispatcher.getInstance().sendMessage(MessageIds.PRESET_WORD_CLEAR);
            return;
        }

        // Lottie tasks ("1" AI, "2" festival) are accepted without words. Any other task needs a
        // non-null first word.
        boolean isPlayLottie = TextUtils.equals(evraNoCmsData.isPlayLottie, "1") || TextUtils.equals(evraNoCmsData.isPlayLottie, "2");
        if (!isPlayLottie && (evraNoCmsData.words == null || evraNoCmsData.words.isEmpty() || evraNoCmsData.words.get(0) == null)) {
            evraNoSession.cmsData = null;
            evraNoSession.showing = false;
            EventDispatcher.getInstance().sendMessage(MessageIds.PRESET_WORD_CLEAR);
            return;
        }

        // A task matching the deleted id is dropped if it arrives on the same calendar day as the
        // deletion. The marker is cleared in every case, so it suppresses only one matching
        // delivery.
        if (evraNoCmsData.taskId == evraNoSession.deletedTaskId) {
            boolean isSameDay = DateUtils2.isSameDay(evraNoSession.deletedTime, System.currentTimeMillis());
            if (isSameDay) {
                evraNoSession.deletedTaskId = 0;
                evraNoSession.deletedTime = 0;
                return;
            }
        }
        // A different task, or the same task on a later day, clears the marker and is applied as a
        // CMS task.
        evraNoSession.deletedTaskId = 0;
        evraNoSession.deletedTime = 0;

        ParseStatusStat.onCmsDataReady();
        evraNoSession.applyTask(evraNoCmsData, false);
    }

    /**
     * 处理预置词的点击或删除
     */
    private void handleClickOrDelete(boolean isClick) {

        // A festival lottie with a jump URL opens that URL in a pinned web window for both click
        // and delete, then returns. It neither records the action, sets the deletion marker nor
        // resets.
        if (getLottieType() == EvraNoLottieType.FESTIVAL
                && cmsData != null && !TextUtils.isEmpty(cmsData.lottieJumpUrl)) {
            WebWindowParams params = new WebWindowParams();
            params.channel = cmsData.lottieJumpUrl;
            params.isPinned = true;
            EventDispatcher.getInstance().postMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            Logger2.log("点击了预置词Lottie, " + cmsData.lottieJumpUrl);
            return;
        }

        // The remaining paths act only while a word is displayed.
        if (!showing) {
            return;
        }
        if (hasWords()) {
            String url = cmsData.words.get(0).url;
            if (isClick) {
                //点击事件
                if (isPatternStyle()) {
                    //模式化样式跳转到搜索页面
                    StartupTalraNor.recordStart("Search");
                    // Pattern-style words open the search page instead of a result. This branch
                    // neither records the action nor resets, so the word stays set.
                    StatAgent.setPageParams(HomePageStatKeys.SEARCH_BAR_CLICK.getSpm(), SearchStatKeys.getSearchParams());
                    StatAgent.trackClick(HomePageStatKeys.SEARCH_BAR_CLICK, SearchStatKeys.getSearchParams());
                    FpsReporter.trackFpsEvent("key_fps_enter_search_from_home_click");
                    SearchEntryTracker.INSTANCE.setEvraNoParam("preset_word");
                    EventDispatcher.getInstance().postMessageSync(MessageIds.SHOW_SEARCH_PAGE, 0, 0, HomePageProxyManager.getInstance().getHomePage());
                } else {
                    //其他样式根据url或内容打开页面
                    if (StringUtils2.isNotBlank(url)) {
                        // The URL is opened first. Without one, the word's content is submitted as
                        // a search under the group "kkframenew_preset_wd". If both are blank,
                        // nothing opens, but the action is still recorded and the session reset.
                        WebWindowParams params = new WebWindowParams();
                        params.channel = url;
                        EventDispatcher.getInstance().postMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                    } else if (StringUtils2.isNotBlank(cmsData.words.get(0).content)) {
                        WebWindowParams params = new WebWindowParams();
                        params.sourceType = WebWindowParams.SOURCE_TYPE_SEARCH;
                        params.chapterId = cmsData.words.get(0).content;
                        params.groupId = "kkframenew_preset_wd";
                        QueryHistory.getInstance().setSearchSource("kkframenew_preset_wd");
                        EventDispatcher.getInstance().postMessageSync(MessageIds.SEARCH_QUERY, 0, 0, params);
                    }
                    Logger2.log("点击了预置词, " + cmsData.words.get(0).content);
                    reportAction(cmsData, EvraNoActionType.CLICK.code);
                    // 点击后重置，
                    reset();
                }

            } else {
                //删除事件
                //删除后在本天内的数据都不展示
                deletedTaskId = cmsData.taskId;
                // The time is checked with DateUtils2.isSameDay in handleCmsData, so suppression
                // lasts until the calendar day changes.
                deletedTime = System.currentTimeMillis();
                //上报删除事件
                reportAction(cmsData, EvraNoActionType.DELETE.code);
                //删除后重置
                reset();
            }
        }
    }

    //记录预置词行为到本地
    private void reportAction(EvraNoCmsData cmsData, String actionConst) {
        // Persists the latest action as a JSON record under a fixed preference key, replacing the
        // previous record. It also sets a boolean flag marking that the user has acted. A null
        // task writes nothing.
        if (cmsData == null) {
            return;
        }

        // Same acceptance rule as handleCmsData: a task without a first word is recorded only if
        // it is a lottie task.
        boolean isPlayLottie = TextUtils.equals(cmsData.isPlayLottie, "1") || TextUtils.equals(cmsData.isPlayLottie, "2");
        if ((cmsData.words == null || cmsData.words.size() <= 0 || cmsData.words.get(0) == null) && !isPlayLottie) {
            return;
        }

        EvraNoLocalRecordData localRecordData = new EvraNoLocalRecordData();
        localRecordData.setTaskId(String.valueOf(cmsData.taskId));
        // Lottie tasks are recorded with the word id "lottie", because they may have no words.
        localRecordData.setWordId(isPlayLottie ? "lottie" : String.valueOf(cmsData.words.get(0).id));
        localRecordData.setAction(actionConst);
        //直接记录本地操作
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "6EFDB7A6DA38215B",
                JSON.toJSONString(localRecordData));

        //用户发生行为了
        PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "839741E580CC4DA1", "BCEE3DB532339FCE", true);
    }

    //上报点击或搜索匹配事件
    private void reportClick(boolean isClick) {
        // A click opens a "preset_click" trace span carrying the first word, or "" if there is
        // none. For lottie tasks it sends the lottie click stat and returns before onTaskClicked.
        // A query match (isClick false) goes straight to onTaskClicked.
        String word = "";
        if (cmsData == null) {
            return;
        }

        if (isClick) {
            if (hasWords()) {
                word = cmsData.words.get(0).content;
            }

            // 塞入到head中
            HashMap<String, Object> head = new HashMap<>();
            head.put("dim_0", word);
            ChannelTraceHelper.createCurAndNextSpan("preset_click", null, head, true);

            if (TextUtils.equals(cmsData.isPlayLottie, "1") || TextUtils.equals(cmsData.isPlayLottie, "2")) {
                HashMap<String, String> params = new HashMap<>();
                EvraNoCmsData evraNoCmsData = EvraNoFacade.getInstance().getCmsData();
                // The type is read from the facade's current session data: "chunjie" only when its
                // isPlayLottie is "2", and "ai" otherwise, including when that data is null.
                params.put("type", evraNoCmsData != null && TextUtils.equals(evraNoCmsData.isPlayLottie, "2") ? "chunjie" : "ai");
                StatAgent.trackClick(HomePageStatKeys.PRESET_LOTTIE_CLICK, params);
                return;
            }
        }
        ParseStatusStat.onTaskClicked(cmsData.taskId, hasWords() ? cmsData.words.get(0).content : "", cmsData.isBw, isClick);
    }

    /**
     * 判断本地设置、CMS开关以及是否启用
     */
    public boolean isEnabled() {
        // Checks run in order, and each logs why it refuses: local setting first (default on),
        // then the CMS switch, then this session's flag.
        if (!SettingsManager.getInstance().getBoolean("setting_preset_word_setting", true)) {
            Logger2.log("本地关闭了预置词");
            return false;
        }

        if (!EvraNoSwitchManager.getInstance().isEnabled()) {
            Logger2.log("CMS关闭了预置词");
            return false;
        }
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 搜框携带词
     */
    public String getCarriedWord() {
        String word = "";
        // The carried word also needs the remote "cms_carried_preset_word_switch", which defaults
        // to off. Without it the result is "".
        if (hasWords() && PelreTo.getBoolean("cms_carried_preset_word_switch", false)) {
            word = cmsData.words.get(0).content;
        }
        return word;
    }

    //获取预置词数据，使用时注意校验
    public EvraNoCmsData getCmsData() {
        return cmsData;
    }

    /**
     * 获取trace
     */
    public String getSource() {
        return source;
    }

    public EvraNoLottieType getLottieType() {
        // isPlayLottie "2" maps to FESTIVAL, "1" to AI, and any other value, or no task, to
        // NORMAL.
        if (cmsData != null && TextUtils.equals("2", cmsData.isPlayLottie)) {
            return EvraNoLottieType.FESTIVAL;
        }
        if (cmsData != null && TextUtils.equals("1", cmsData.isPlayLottie)) {
            return EvraNoLottieType.AI;
        }
        return EvraNoLottieType.NORMAL;
    }

    public EvraNoType getWordType() {
        // The same mapping applied to isAiEvraNo, which drives word-type decisions such as
        // skipping the AI pick deferral for FESTIVAL.
        if (cmsData != null && TextUtils.equals("2", cmsData.isAiEvraNo)) {
            return EvraNoType.FESTIVAL;
        }
        if (cmsData != null && TextUtils.equals("1", cmsData.isAiEvraNo)) {
            return EvraNoType.AI;
        }
        return EvraNoType.NORMAL;
    }

    public boolean hasWords() {
        // True only when the task has a non-empty word list whose first entry is non-null. Every
        // word access in this class relies on this check.
        return cmsData != null && (cmsData.words != null && cmsData.words.size()>0 && cmsData.words.get(0) != null);
    }

    /**
     * Does not touch the deletion marker, enabled or aiPickPending, so a later applyTask can show
     * a word again.
     */
    public void reset() {
        showing = false;
        cmsData = null;
        EventDispatcher.getInstance().sendMessageSync(MessageIds.PRESET_WORD_CLEAR);
    }

    public boolean isPatternStyle() {
        // Requires the pattern flag "1", the local setting, the CMS switch, and a non-lottie task.
        // It ignores the enabled field.
        return cmsData!=null
                && TextUtils.equals(cmsData.isPatternStyleWord,"1")
                && SettingsManager.getInstance().getBoolean("setting_preset_word_setting", true)
                && EvraNoSwitchManager.getInstance().isEnabled()
                && !TextUtils.equals(cmsData.isPlayLottie, "1")
                && !TextUtils.equals(cmsData.isPlayLottie, "2");
    }

    public boolean isAiPickPending() {
        // aiPickPending survives reset, so the data check stops a deferred display from firing
        // with no task.
        return aiPickPending && cmsData != null;
    }

    public boolean isShowing() {
        return showing;
    }

    //--------- 外部交互行为
    /**
     * 点击事件根据预置词的不同，展示效果不同
     */
    public void onHomeClick() {
        // clicked is set before the event is handled, so a later query match on the same task
        // skips its own click report.
        clicked = true;
        reportClick(true);
        handleClickOrDelete(true);
    }

    /**
     * 删除后不再展示这个任务数据
     */
    public void onDelete() {
        if (cmsData != null) {
            // The deletion stat is sent whenever data exists. handleClickOrDelete may still do
            // nothing if no word is showing.
            ParseStatusStat.onTaskDeleted(cmsData.taskId, hasWords() ? cmsData.words.get(0).content : "", cmsData.isBw);
            handleClickOrDelete(false);
        }
    }

    /**
     * 曝光状态：当首页展示预置词的时候上报曝光
     */
    public void showExposure() {
        // Lottie exposure is counted without the showing check, because lottie display keeps
        // showing false.
        if (cmsData != null && (TextUtils.equals(cmsData.isPlayLottie, "1") || TextUtils.equals(cmsData.isPlayLottie, "2"))) {
            ParseStatusStat.onLottieExposed();
            return;
        }

        if (!showing) {
            return;
        }
        if (cmsData != null) {
            ParseStatusStat.trackStep(cmsData, "to_exposure");
            // The current window is requested through GET_CURRENT_WINDOW. Exposure is recorded
            // only when that window is a WebWindow on the homepage. cmsData is read again inside
            // the callback, hence the null check before the task stats.
            EventDispatcher.getInstance().postMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
                if (absWindow instanceof WebWindow && ((WebWindow) absWindow).isInHomePage()) {
                    Logger2.log("show in 首页");
                    reportAction(cmsData, EvraNoActionType.EXPOSE.code);
                    if (cmsData != null) {
                        ParseStatusStat.onExposed(cmsData.isBw);
                        ParseStatusStat.onTaskExposed(cmsData.taskId, hasWords() ? cmsData.words.get(0).content : "", cmsData.isBw);
                    }
                    ParseStatusStat.trackStep(cmsData, "exposure");
                }
            });
        }
    }

    /**
     * lottie结束
     */
    public void onLottieEnd() {
        // With no task, neither the lottie end is recorded nor anything cleared.
        if (cmsData == null) {
            return;
        }
        //上报lottie停止事件
        reportAction(cmsData, EvraNoActionType.LOTTIE_END.code);
        //置空，防止回调重复处理
        cmsData = null;
    }

    /**
     * 外部携带query时会告知当前的预置词
     */
    public void onQueryMatch(String query) {
        // Matches only a non-blank query equal to the first word's content, for example query
        // "weather" against word "weather". A match records a click, reports a non-click task
        // event unless the home click was already reported, and resets.
        if (hasWords() && StringUtils2.isNotBlank(query) && StringUtils2.equalsNullSafe(query, cmsData.words.get(0).content)) {
            //记录用户点击
            reportAction(cmsData, EvraNoActionType.CLICK.code);
            if (!clicked) {
                reportClick(false);
            }
            reset();
        }
    }

    //携带搜索词后重置
    public void onClickCarried() {
        //记录用户点击
        reportAction(cmsData, EvraNoActionType.CLICK.code);
        reset();
    }

    //--------- End 外部交互行为

    //----------显示预置词：如果有lottie则显示lottie，如果有预置词则显示预置词

    /**
     * 准备显示预置词
     */
    public void showWord() {
        // Decision order: deep-think mode blocks everything. A lottie task plays before the
        // setting and switch checks. Next come those switches, then deferral while the AI pick is
        // active (except for festival word types), and finally setting the word.
        ParseStatusStat.trackStep(cmsData, "show");
        //如果有lottie任务，则优先展示lottie，lottie结束以后再展示预置词。
        if (HomePageProxyManager.getInstance().getHomePage() != null && HomePageProxyManager.getInstance().getHomePage().getSearchBar() instanceof AbsHomeSearchBar && ((AbsHomeSearchBar) HomePageProxyManager.getInstance().getHomePage().getSearchBar()).isDeepThink()) {
            ParseStatusStat.trackStep(cmsData, "deep_think");
            Logger2.log("深度搜索不允许展示预置词");
            return;
        }

        if (cmsData != null && getLottieType() != EvraNoLottieType.NORMAL) {
            Logger2.log("需要展示Lottie 任务");
            // The play count is passed to listeners as the message argument of
            // CMS_PRESET_WORD_LOTTIE_START.
            int lottiePlayCount = cmsData.lottiePlayCount;
            Logger2.log("show lottie lottiePlayCount = " + lottiePlayCount + "播放完后，结束任务 taskId = " + cmsData.taskId);
            //通知播放lottie
            EventDispatcher.getInstance().sendMessageWithArg(MessageIds.CMS_PRESET_WORD_LOTTIE_START, lottiePlayCount);

            // Keeping showing false while the lottie plays leaves the word-based click, delete and
            // exposure paths inactive.
            showing = false;
            ParseStatusStat.trackStep(cmsData, "lottie");
            EventDispatcher.getInstance().postMessageSync(MessageIds.GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> {
                if (absWindow instanceof WebWindow && ((WebWindow) absWindow).isInHomePage()) {
                    reportAction(cmsData, EvraNoActionType.EXPOSE.code);
                    Logger2.log("show lottie in 首页");
                    ParseStatusStat.onLottieExposed();
                    ParseStatusStat.trackStep(cmsData, "lottie_expose");
                }
            });
            return;
        }

        //判断设置开关
        if (!SettingsManager.getInstance().getBoolean("setting_preset_word_setting", true)) {
            ParseStatusStat.trackStep(cmsData, "manual_disable");
            Logger2.log("本地关闭了预置词");
            return;
        }
        if (!EvraNoSwitchManager.getInstance().isEnabled()) {
            ParseStatusStat.trackStep(cmsData, "cms_disable");
            Logger2.log("CMS关闭了预置词");
            return;
        }

        // The display is deferred while the AI pick has data to show or is showing. The facade's
        // onHomeVisible retries it later through isAiPickPending.
        if ((HomeAiPickOperation.getInstance().getDisplayData() != null || HomeAiPickOperation.getInstance().isShowing()) && getWordType() != EvraNoType.FESTIVAL) {
            aiPickPending = true;
            ParseStatusStat.trackStep(cmsData, "ai_lottie");
            Logger2.log("正在展示ai pick lottie");
            return;
        }

        aiPickPending = false;
        Logger2.log("是否有预置词数据");
        if (hasWords()) {
            Logger2.log("准备展示预置词");
            // showing is set before SET_PRESET_WORD and the exposure call, because showExposure
            // returns early when showing is false.
            showing = true;
            EventDispatcher.getInstance().postMessageSync(MessageIds.SET_PRESET_WORD, 0, 0, cmsData.words.get(0).content);
            ChannelTraceHelper.createCurSpan("set_preset_word", null, null, true);
            ParseStatusStat.onWordSet();
            ParseStatusStat.onWordShown();
            Logger2.log("预置词show：" + cmsData.words.get(0).content);
            showExposure();
        }
    }
    //--------- End 显示预置词

    //---------  cms数据处理
    public void applyTask(EvraNoCmsData cmsData, boolean isBw) {
        // A null task is only tracked as "empty". The current task and state stay unchanged.
        if (cmsData == null) {
            ParseStatusStat.trackTask(null, isBw, "empty");
            Logger2.log("任务数据为空或者taskId已经消费过，return");
            return;
        }
        ParseStatusStat.trackTask(cmsData, isBw, "task");

        Logger2.log("预置词数据，来源：" + (isBw ? "布网" : "CMS") + " , data = " + JSON.toJSONString(cmsData));
        ParseStatusStat.onTaskApplied(cmsData.taskId, isBw);
        if (!isBw) {
            // Only CMS tasks refresh the source trace. Network tasks keep the previous value.
            source = HomepageCmsUpdater.getTraceId();
        }
        // The network flag is written onto the caller's data object, because later stats read
        // cmsData.isBw.
        cmsData.isBw = isBw;
        this.cmsData = cmsData;
        // The new task starts unclicked, so its first query match is reported.
        this.clicked = false;
        // showing is not set here. HomeCreateCallback calls showWord once the homepage reports it
        // was created.
        EventDispatcher.getInstance().postMessageSync(MessageIds.CREATE_HOME_PAGE, 0, 0, new HomeCreateCallback(this));
    }
}
