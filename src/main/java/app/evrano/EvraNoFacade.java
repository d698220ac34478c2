/*
 * Manages the single preset search-word (预置词) session for the homepage, and feeds it task data
 * from two sources. initSession creates one EvraNoSession, at most once until resetSession is
 * called. It applies any cached data from EvraNoCmsManager and registers that manager's callback
 * for later updates. fetchCms reads the "new_preset_word" entry from ActivationManager's cache and
 * applies it as a network-delivered (布网) task. Every homepage event and getter goes through the
 * session field: when it is null, events do nothing and getters return "", null, false or NORMAL.
 * This lets callers run before initialisation without checks of their own.
 */
package app.evrano;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.alrivik.business.channel.ActivationManager;
import com.alrivik.business.channel.ChannelStatReporter;
import com.alrivik.business.channel.ChannelTraceHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig.EvraNoLottieType;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig.EvraNoType;
import com.alrivik.feature.integration.evrano.bean.EvraNoCmsData;

import app.homepage.aipick.HomeAiPickOperation;

import cardstat.IntegrateCardStat;
import cardstat.Logger2;
import cardstat.ParseStatusStat;

import collection.CollectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.valdalor.EvraNoCmsManager;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.util5.StringUtils2;

public class EvraNoFacade {
    /**
     * Null until initSession runs, and null again after resetSession. Each forwarding method below
     * checks it for null before use.
     */
    private EvraNoSession session;
    /**
     * Holder idiom: the single instance is built when getInstance first touches InstanceHolder,
     * and JVM class initialisation ensures it is built only once.
     */
    private static class InstanceHolder {
        static EvraNoFacade instance = new EvraNoFacade();
    }

    private EvraNoFacade() {
    }

    public static EvraNoFacade getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * =======================对外接口=======================
     */

    // ============== CMS =================
    /**
     * 处理布网下发的预置词数据
     */
    public void fetchCms() {
        // Makes sure a session exists before network data is applied. Because initSession is
        // guarded, repeated fetchCms calls reuse the same session.
        initSession();
        // hasEvraNo becomes 1 only when the cache is non-null, non-empty and contains
        // "new_preset_word". A null cache leaves it at 0.
        int hasEvraNo = 0;
        Map<String, String> cache = ActivationManager.getInstance().getCmsCache();
        if (cache != null && !cache.isEmpty()) {
            hasEvraNo = cache.containsKey("new_preset_word") ? 1 : 0;
        }
        // The trace is emitted before the early return, so a missing entry is reported too. dim_0
        // holds the 0/1 flag, dim_1 holds the match log (only when the entry is absent), and dim_2
        // holds the sync count.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dim_0", hasEvraNo);
        if (hasEvraNo == 0) {
            String matchInfo = ActivationManager.getInstance().getMatchLog();
            if (StringUtils2.isNotBlank(matchInfo)) {
                params.put("dim_1", matchInfo);
            }
        }
        params.put("dim_2", ActivationManager.getInstance().getSyncCount());
        ChannelTraceHelper.createCurAndNextSpan("cms_data_back", null, params, true);
        if (hasEvraNo == 0) {
            return;
        }

        CMSData<EvraNoCmsData> cmsData = ActivationManager.getInstance().getCmsMultiData("new_preset_word",
                EvraNoCmsData.class,
                false);
        // An empty business list reports a parse failure and custom event 19999 with err_cause
        // "value_empty". The session is left untouched, so any word it already holds stays in
        // place.
        if (CollectionUtils.isEmpty(cmsData.getBizDataList())) {
            IntegrateCardStat.statResult("cms_parse_result", false, true, null);
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "channel_business");
            map.put("err_cause", "value_empty");
            String matchInfo = ActivationManager.getInstance().getMatchLog();
            if (StringUtils2.isNotBlank(matchInfo)) {
                map.put("step_msg", matchInfo);
            }
            StatAgent.trackCustomEvent(19999, StatEvent.create("", "parse_preset_word_data_fail",
                    SpmUtils.withPrefixAndTwoParts("0", "0", "0")), map);
        } else {
            // Only the first item is used. A null first item is dropped without any stat.
            EvraNoCmsData item = cmsData.getBizDataList().get(0);
            if (item != null) {
                // The words are recorded as a JSON string, or as "" when the list is empty.
                IntegrateCardStat.statResult("cms_parse_result", true, true,
                        CollectionUtils.isEmpty(item.words) ? "" : JSON.toJSONString(item.words));
                ChannelStatReporter.reportCmsParsed();
                ParseStatusStat.onBwDataParsed();
                Logger2.log("布网返回的预置词 = " + JSON.toJSONString(item));
                // The validity window is copied from the CMS wrapper onto the item, because the
                // session only receives the item.
                item.startTime = cmsData.getStartTime();
                item.endTime = cmsData.getEndTime();
                // The item's priority is overwritten only when a CMSDataItem exists and passes
                // CMSDataItemChecker; otherwise the item keeps its own priority.
                CMSDataItem cmsDataItem = ActivationManager.getInstance().getCmsDataItem("new_preset_word",false);
                if(cmsDataItem != null && !CMSDataItemChecker.isInvalid(cmsDataItem)){
                    item.priority =  cmsDataItem.priority;
                }
                if (session != null) {
                    // The true flag marks the task as network-delivered. applyTask then keeps the
                    // session's previous source trace instead of fetching a new one.
                    session.applyTask(item, true);
                }
            }
        }
    }

    /**
     * The session flag is only one of three conditions in EvraNoSession.isEnabled; the local
     * setting and the CMS switch can still disable it.
     */
    public void setSessionEnabled(boolean enabled) {
        if (session != null) {
            session.setEnabled(enabled);
        }
    }

    //------------- 外部交互行为--------------
    public void onHomeClick() {
        if (session != null) {
            session.onHomeClick();
        }
    }

    public void onExpose() {
        if (session != null) {
            session.showExposure();
        }
    }

    public void onSessionDismiss() {
        if (session != null) {
            // Deletion is handled first, while the data is still present, so the task's deletion
            // is recorded. The session is then disabled, so getSearchWord, getSearchUrl and
            // hasSearchUrl return their empty values until re-enabled.
            session.onDelete();
            setSessionEnabled(false);
        }
    }

    /**
     * 首页接收到lottie停止的事件
     */
    public void onLottieEnd() {
        if (session != null) {
            session.onLottieEnd();
        }
    }

    /**
     * 外部携带query时，检查是否与当前预置词匹配
     */
    public void onQueryMatch(String query) {
        if (session != null) {
            session.onQueryMatch(query);
        }
    }

    //携带搜索词后重置
    public void onClickCarried(){
        if (session != null) {
            session.onClickCarried();
        }
    }
    //------------- end 外部交互行为--------------

    // ----------- get --------------
    public String getCarriedWord() {
        return session != null ? session.getCarriedWord() : "";
    }

    public String getSearchWord() {
        // A word is returned only for pattern-style tasks in an enabled session that has a first
        // word. Every other case yields "".
        if (session != null && session.isEnabled() && session.hasWords()) {
            EvraNoCmsData evraNoCmsData = session.getCmsData();
            if (session.isPatternStyle()) {
                return evraNoCmsData.words.get(0).content;
            }
        }
        return "";
    }

    public String getSearchUrl() {
        if (session != null && session.isEnabled() && session.hasWords()) {
            EvraNoCmsData evraNoCmsData = session.getCmsData();
            if (session.isPatternStyle()) {
                // Picks the first word's url. If that is empty it falls back to searchQuery, and
                // if that is also empty it falls back to content. Example: url "", searchQuery "",
                // content "weather" gives "weather".
                return !TextUtils.isEmpty(evraNoCmsData.words.get(0).url) ? evraNoCmsData.words.get(0).url
                        : TextUtils.isEmpty(evraNoCmsData.words.get(0).searchQuery) ?
                                evraNoCmsData.words.get(0).content : evraNoCmsData.words.get(0).searchQuery;
            }
        }
        return "";

    }

    public boolean hasSearchUrl() {
        if (session != null && session.isEnabled() && session.hasWords()) {
            EvraNoCmsData evraNoCmsData = session.getCmsData();
            if (session.isPatternStyle()) {
                // Checks only the url field. A word with just searchQuery or content gives false
                // here, although getSearchUrl returns text for it.
                return !TextUtils.isEmpty(evraNoCmsData.words.get(0).url);
            }
        }
        return false;
    }

    public EvraNoCmsData getCmsData() {
        return session != null ? session.getCmsData() : null;
    }

    public String getSource() {
        return session != null ? session.getSource() : "";
    }

    public EvraNoLottieType getLottieType() {
        return session != null ? session.getLottieType() : EvraNoLottieType.NORMAL;
    }

    public EvraNoType getWordType() {
        return session != null ? session.getWordType() : EvraNoType.NORMAL;
    }

    public void clearSession() {
        // Clears the task data and broadcasts PRESET_WORD_CLEAR. Unlike resetSession, it keeps the
        // session object and the loadStarted guard, so later updates reach the same session.
        if (session != null) {
            session.reset();
        }
    }
    //----------- end get ---------------


    private boolean isHomeReady;
    /**
     * Guards initSession. It stays true until resetSession clears it.
     */
    private final AtomicBoolean loadStarted = new AtomicBoolean(false);

    public void initSession() {
        // compareAndSet lets only the first caller build the session. Later calls return at once.
        if (!loadStarted.compareAndSet(false, true)) {
            return;
        }
        EvraNoSession newSession = new EvraNoSession();
        // The field is assigned before the cached task is applied, so facade getters already see
        // the new session while applyTask runs.
        session = newSession;
        // Cached CMS data is applied as a non-network task (isBw false), so the session takes a
        // fresh source trace.
        EvraNoCmsData cmsData = EvraNoCmsManager.getInstance().getCmsData();
        if (cmsData != null) {
            ParseStatusStat.onCacheLoaded();
            ParseStatusStat.onCmsDataReady();
            newSession.applyTask(cmsData, false);
        }
        // The lambda captures newSession rather than reading the field, so CMS updates delivered
        // through this callback go to the session created here.
        EvraNoCmsManager.getInstance().setCallback(newData -> EvraNoSession.handleCmsData(newSession, newData));
    }

    public boolean hasLottieJump() {
        // True only for AI or festival lottie tasks that carry a non-empty lottieJumpUrl.
        if (getLottieType() != EvraNoLottieType.NORMAL && session != null
                && session.getCmsData() != null
                && !TextUtils.isEmpty(session.getCmsData().lottieJumpUrl)
        ) {
            return true;
        }

        return false;
    }

    /**
     * 首页是否已创建完成
     */
    public boolean isHomeReady() {
        // Only markHomeReady writes this flag, and resetSession does not clear it.
        return isHomeReady;
    }

    public boolean isPatternStyleWord() {
        return session != null && session.isPatternStyle();
    }

    public boolean isShowing() {
        return session != null && session.isShowing();
    }

    /**
     * 在首页lottie结束以后，检查是否有等待展示的预置词，尝试展示
     */
    public void onHomeVisible() {
        if (session != null) {
            //在首页可见的时候，如果有等待展示的预置词任务，并且ai lottie已经结束，则直接展示
            if (session.isAiPickPending() && !HomeAiPickOperation.getInstance().isShowing()) {
                session.showWord();
            }
        }
    }

    /**
     * 清理session对象，允许重新初始化
     */
    public void resetSession() {
        // Clearing the guard lets the next initSession or fetchCms build a new session. The old
        // session is not reset here, so no PRESET_WORD_CLEAR is sent.
        loadStarted.set(false);
        session = null;
    }

    /**
     * 标记首页创建完成
     */
    public void markHomeReady() {
        isHomeReady = true;
    }

    /**
     * 触发一次显示
     */
    public void showWord() {
        if (session != null) {
            session.showWord();
        }
    }
}
