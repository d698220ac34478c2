/*
 * Decides whether cloud-drive save-to entry points are offered for a video, from two sources:
 * per-entry switches built from configured white and black lists, and a title match against a
 * priority-sorted list of TitleBlockManager instances. checkInit must run before the title checks
 * (checkBlock calls it itself): it reads the switches synchronously and hands
 * initTitleBlockManagers to a background thread. Until that thread finishes, checkBlock queues
 * requests in pendingChecks; the initializer sets initFinished under the same lock and replays the
 * queue, posting each result through ThreadManager. Match results are memoized in resultCache, and
 * a result stored by cacheEpisodeResult can answer later checks for pages of the same episode
 * list.
 */
package app.entryblock;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.uc.wamafeature.remotefeature.EdgeCmsFeatureManager;
import com.alrivik.feature.setting.developer.customize.BlockResultLog;
import com.alrivik.feature.video.cloud.entryblock.ZenvaDexEntryWhiteListData;
import com.alrivik.feature.video.cloud.entryblock.ZenvaDexTitleBlackListData;
import com.alrivik.feature.video.cloud.entryblock.ZenvaDexTitleBlockWebEntryData;
import com.alrivik.feature.video.cloud.entryblock.EntryBlockConfigData;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import collection.CollectionUtils;
import history.QueryHistory;
import app.clouddrive.insight.CloudUserInsight;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Description: 网盘转存入口控制管理类
 */
public class ZenvaDexEntryManager {
    private static final String TAG = "ZenvaDexEntryManager";
    /**
     * Entries here force an entry on regardless of the blacklist; replaced in isEntryEnabled only
     * when the insight string changes and a whitelist config item matches the user.
     */
    private Set<String> whiteList = Collections.emptySet();
    /**
     * Split from a comma-separated config string, so an empty config yields a set holding one
     * empty string rather than an empty set.
     */
    private volatile Set<String> entryBlacklist = null; //入口开关 黑名单
    /**
     * Loaded once, on the first insight change, and reused afterwards.
     */
    private CMSMultiData<ZenvaDexEntryWhiteListData> whiteListConfig;
    /**
     * Last insight string seen by isEntryEnabled; the whitelist is recomputed only when the
     * current one differs.
     */
    private String lastUid;

    /**
     * Filled on the background thread by initTitleBlockManagers and sorted by descending priority;
     * read for matching only after initFinished is set.
     */
    private final List<TitleBlockManager> titleBlockManagers = new ArrayList<>();
    /**
     * Keyed by title, videoUrlOnly, webEntry and uid; holds only results whose cacheable flag is
     * set.
     */
    private final ConcurrentHashMap<String, MatchResult> resultCache = new ConcurrentHashMap<>();
    /**
     * Guards checkInit against running twice, whereas initFinished marks that the title managers
     * are built.
     */
    private boolean initialized = false;
    private final AtomicBoolean initFinished = new AtomicBoolean();
    private boolean skipKyEnabled = false;
    /**
     * Also serves as the lock that keeps queuing in checkBlock and draining in
     * initTitleBlockManagers from interleaving.
     */
    private final List<PendingCheckRequest> pendingChecks = new ArrayList<>();
    /**
     * Set only by cacheEpisodeResult together with cachedEpisodes; both are cleared as a pair.
     */
    private MatchResult cachedEpisodeResult;
    private List<EpisodesInfo> cachedEpisodes;
    /**
     * Host patterns that short-circuit checks coming from "found_video"; stays null until
     * checkInit runs, so earlier checks skip the host test.
     */
    private volatile Set<String> blackHosts = null;

    /**
     * The token is ignored; Holder passes null.
     */
    ZenvaDexEntryManager(ManagerInitToken token) {
    }

    public static void initTitleBlockManagers(ZenvaDexEntryManager manager) {
        ULog.i(TAG, "checkInit initTitleBlockManagers");
        CMSMultiData<EntryBlockConfigData> multiConfig = CMSService.getInstance()
                .getMultiDataConfig("ucv_cloud_saveto_title_multi_blacklist", EntryBlockConfigData.class);
        List<TitleBlockManager> blockManagers = manager.titleBlockManagers;
        if (multiConfig != null && !CollectionUtils.isEmpty(multiConfig.getBizDataList())) {
            for (EntryBlockConfigData data : multiConfig.getBizDataList()) {
                // Each txt file is resolved inside the directory the multi config reports as its
                // save path.
                data.txtFilePath = multiConfig.getTorleNiaSavePath() + File.separator + data.txtFile;
                ULog.i(TAG, "titleBlockManager init multi: " + data.blockTag);
                blockManagers.add(new TitleBlockManager(data));
            }
        }
        if (blockManagers.isEmpty()) {
            // no multi config: fall back to the single legacy blacklist
            EntryBlockConfigData data = new EntryBlockConfigData();
            // Keeping the tag "old" exempts this manager's results from the "multi" relabelling in
            // matchBlockResult.
            data.blockTag = "old";
            data.blockPriority = 0;
            data.blockMode = PelreTo.getString("ucv_cloud_saveto_title_block_mode", "1");
            CMSMultiData<ZenvaDexTitleBlackListData> blackListConfig = CMSService.getInstance()
                    .getMultiDataConfig("ucv_cloud_saveto_title_blacklist", ZenvaDexTitleBlackListData.class);
            // Only the first item's txt file is used; with no item at all the manager is told to
            // use its built-in list instead.
            if (blackListConfig != null && !CollectionUtils.isEmpty(blackListConfig.getBizDataList())) {
                data.txtFile = blackListConfig.getBizDataList().get(0).getTxtfile();
                data.txtFilePath = new File(blackListConfig.getTorleNiaSavePath(), data.txtFile).getAbsolutePath();
            } else {
                data.useHardcode = true;
            }
            CMSMultiData<ZenvaDexTitleBlockWebEntryData> webEntryConfig = CMSService.getInstance()
                    .getMultiDataConfig("ucv_cloud_saveto_title_block_mode_by_entry",
                            ZenvaDexTitleBlockWebEntryData.class);
            if (webEntryConfig != null && !CollectionUtils.isEmpty(webEntryConfig.getBizDataList())) {
                // The per-source switches are all copied from the first web-entry item; without
                // one they keep their defaults.
                data.fromSearch = webEntryConfig.getBizDataList().get(0).getFrom_search();
                data.fromHistory = webEntryConfig.getBizDataList().get(0).getFrom_history();
                data.fromBookmark = webEntryConfig.getBizDataList().get(0).getFrom_bookmark();
                data.fromUrl = webEntryConfig.getBizDataList().get(0).getFrom_url();
                data.fromCrash = webEntryConfig.getBizDataList().get(0).getFrom_crash();
                data.fromVideoUrl = webEntryConfig.getBizDataList().get(0).getFrom_video_url();
            }
            String blockMode = data.blockMode;
            // A null mode or "0" adds no manager, so every later match falls through to a "none"
            // result.
            if (blockMode != null && !blockMode.equals("0")) {
                blockManagers.add(new TitleBlockManager(data));
            }
        }
        if (!CollectionUtils.isEmpty(blockManagers)) {
            Collections.sort(blockManagers, new TitleBlockComparator());
        }
        ULog.i(TAG, "checkInit initTitleBlockManagers finish");
        // Setting initFinished and draining the queue inside the lock checkBlock uses means each
        // request is either queued before the flag flips and replayed here, or sees the flag and
        // runs directly.
        synchronized (manager.pendingChecks) {
            manager.initFinished.compareAndSet(false, true);
            for (PendingCheckRequest request : manager.pendingChecks) {
                // Callbacks are weakly held, so a caller that has been collected since queuing is
                // skipped without running a match.
                MatchResultCallback callback = request.callbackRef.get();
                if (callback != null) {
                    MatchResult matchResult = manager.matchBlockResult(request.title, request.pageUrl,
                            request.videoUrlOnly, request.webEntry, request.from);
                    ThreadManager.post(2, () -> callback.onResult(matchResult));
                }
            }
            manager.pendingChecks.clear();
        }
    }

    @NonNull
    private Set<String> getEntryBlacklist() {
        if (entryBlacklist == null) {
            String entryString = PelreTo.getString("ucv_player_zenvadex_entry_blacklist", "");
            entryBlacklist = new HashSet<>(Arrays.asList(entryString.split(",")));
        }
        if (entryBlacklist == null) {
            entryBlacklist = new HashSet<>();
        }
        return entryBlacklist;
    }

    public static ZenvaDexEntryManager getInstance() {
        return Holder.get();
    }

    private boolean isScenarioEnabled(PlayerCallBackData params, String scenarioKey, boolean def) {
        if (params != null && params.isTitleBlocked()) {
            return false;
        }
        return isEntryEnabled(scenarioKey, def);
    }

    /**
     * Tries the managers in priority order and stops at the first matched result; when none
     * matches, the last manager's unmatched result is kept and annotated, and only an empty
     * manager list produces a fresh "none" result.
     */
    @NonNull
    private MatchResult matchBlockResult(String realTitle, String pageUrl, boolean videoUrlOnly, String webEntry, String from) {
        ULog.i(TAG, "checkBlockResult start: title: " + realTitle + ", videoUrlOnly: " + videoUrlOnly + ", webEntry: " + webEntry + ", from: " + from);
        MatchResult matchResult;
        String uid = QueryHistory.getInstance().getUid();
        // For title "Foo", videoUrlOnly false, webEntry "search", uid "u1" the key is
        // "Foo-false-search-u1".
        String key = realTitle + "-" + videoUrlOnly + "-" + webEntry + "-" + uid;
        long startTime = System.nanoTime();
        matchResult = resultCache.get(key);
        if (matchResult != null) {
            // A hit returns the shared cached object itself, so its retStatus and useTime are
            // overwritten for every caller holding it.
            matchResult.retStatus = 2;
        } else {
            if (!CollectionUtils.isEmpty(titleBlockManagers)) {
                Iterator<TitleBlockManager> it = titleBlockManagers.iterator();
                while (it.hasNext()) {
                    matchResult = it.next().matchTitle(realTitle, uid, videoUrlOnly, webEntry, from);
                    if (matchResult.matched) {
                        break;
                    }
                }
            }
            if (matchResult == null) {
                matchResult = new MatchResult("none", false);
            } else {
                // Every tag other than "old", including null, is reported as "multi".
                if (!StringUtils2.equalsNullSafe(matchResult.tag, "old")) {
                    matchResult.tag = "multi";
                }
                matchResult.webEntry = webEntry;
                matchResult.title = realTitle;
                matchResult.url = pageUrl;
                matchResult.uid = uid;
                matchResult.videoUrlOnly = videoUrlOnly;
            }
            if (matchResult.cacheable) {
                resultCache.put(key, matchResult);
            }
        }
        // Elapsed nanoseconds converted to milliseconds, e.g. 2,500,000 ns gives 2.5.
        matchResult.useTime = (System.nanoTime() - startTime) / 1000000f;
        BlockResultLog.instance.record(matchResult);
        ULog.i(TAG, "checkBlockResult end: title: " + realTitle + ", videoUrlOnly: " + videoUrlOnly
                + ", webEntry: " + webEntry
                + ", from: " + from + ", matchResult: " + matchResult);
        return matchResult;
    }

    @UiThread
    public void checkBlock(String title, String url, String videoUrl, boolean videoUrlOnly, String webEntry, String from, MatchResultCallback callback) {
        ULog.i(TAG, "checkBlockResult called with: title = [" + title + "], pageUrl = [" + url + "], videoUrl = ["
                + videoUrl
                + "], videoUrlOnly = [" + videoUrlOnly + "], webEntry = [" + webEntry + "], from = " + from + " skipKyBlockEnable = " + skipKyEnabled);
        checkInit();
        // The host blacklist applies only to requests whose source is "found_video".
        boolean fromGlobalSearch = StringUtils2.equalsNullSafe(from, "found_video");
        if (fromGlobalSearch) {
            if (blackHosts != null && VideoUtil.matchesDomainList(URLUtil.getHost(url), blackHosts)) {
                ULog.i(TAG, "checkBlockResult hit black host, title = " + title + " videoUrlOnly = " + videoUrlOnly + " webEntry = " + webEntry + " from = " + from);
                if (callback != null) {
                    MatchResult matchResult = new MatchResult("none", false);
                    matchResult.retStatus = 5;
                    callback.onResult(matchResult);
                }
                return;
            }
        }
        if (StringUtils2.isNotBlank(videoUrl)) {
            // Only a non-blank video URL is tested, and only while the skip-ky switch read in
            // checkInit is on.
            boolean isKyVideo = skipKyEnabled && EdgeCmsFeatureManager.instance.isKyVideo(videoUrl);
            if (isKyVideo) {
                ULog.i(TAG, "checkBlockResult hit skip ky, title = " + title + " videoUrlOnly = " + videoUrlOnly + " webEntry = " + webEntry + " from = " + from);
                if (callback != null) {
                    MatchResult matchResult = new MatchResult("none", false);
                    matchResult.retStatus = 4;
                    callback.onResult(matchResult);
                }
                return;
            }
        }
        if (initFinished.get()) {
            String uid = QueryHistory.getInstance().getUid();
            boolean hitCacheEpisodeResult = false;
            // The episode shortcut needs a non-videoUrlOnly request with the same webEntry and uid
            // as the stored result, and the page URL must equal one episode item's URL.
            if (!videoUrlOnly && cachedEpisodeResult != null && !CollectionUtils.isEmpty(cachedEpisodes)
                    && StringUtils2.equalsNullSafe(cachedEpisodeResult.webEntry, webEntry) && StringUtils2.equalsNullSafe(cachedEpisodeResult.uid, uid)) {
                outer:
                for (EpisodesInfo episodesInfo : cachedEpisodes) {
                    for (EpisodesItemInfo episodesItemInfo : episodesInfo.episodes) {
                        if (StringUtils2.equalsNullSafe(episodesItemInfo.url, url)) {
                            hitCacheEpisodeResult = true;
                            break outer;
                        }
                    }
                }
            }
            if (hitCacheEpisodeResult) {
                // The stored object is mutated and handed out again, so earlier receivers see its
                // url and retStatus change.
                cachedEpisodeResult.url = url;
                cachedEpisodeResult.useTime = 0f;
                cachedEpisodeResult.retStatus = 3;
                ULog.i(TAG, "checkBlockResult end, hit CACHE_EPISODE, " + title + " pageUrl = " + url + " webEntry = " + webEntry + " from = " + from + " " + cachedEpisodeResult);
                if (callback != null) {
                    callback.onResult(cachedEpisodeResult);
                }
            } else {
                // A miss drops the stored episode result so later pages are not compared against a
                // stale list.
                cachedEpisodeResult = null;
                cachedEpisodes = null;
                MatchResult matchResult = matchBlockResult(title, url, videoUrlOnly, webEntry, from);
                if (callback != null) {
                    callback.onResult(matchResult);
                }
            }
        } else {
            PendingCheckRequest requestData = new PendingCheckRequest();
            requestData.title = title;
            requestData.pageUrl = url;
            requestData.videoUrlOnly = videoUrlOnly;
            requestData.webEntry = webEntry;
            requestData.from = from;
            // Held weakly so a queued request does not keep its callback alive until
            // initialization ends.
            requestData.callbackRef = new WeakReference<>(callback);
            boolean queued;
            synchronized (pendingChecks) {
                // Rechecked under the lock because initialization may have finished after the
                // check above; in that case the match runs here on the caller's thread.
                queued = !initFinished.get();
                if (queued) {
                    pendingChecks.add(requestData);
                }
            }
            if (!queued && callback != null) {
                callback.onResult(matchBlockResult(title, url, videoUrlOnly, webEntry, from));
            }
        }
    }

    /**
     * Not synchronized: the plain initialized flag is what prevents a second run, and the values
     * read here are not re-read later.
     */
    public void checkInit() {
        ULog.i(TAG, "checkInit, mHasInit = " + initialized + " mHasInitFinish = " + initFinished.get());
        if (initialized) {
            return;
        }
        initialized = true;
        skipKyEnabled = PelreTo.getBoolean("ucv_player_zenvadex_block_skip_ky", true);

        String entryString = PelreTo.getString("ucv_player_zenvadex_entry_blacklist", "");
        entryBlacklist = new HashSet<>(Arrays.asList(entryString.split(",")));

        String hostsConfig = PelreTo.getString("ucv_player_zenvadex_check_black_host", "*.alpha.example,*.beta.example,*.gamma.example,*.delta.example");
        blackHosts = new HashSet<>(Arrays.asList(hostsConfig.split(",")));

        // Title managers are built off the calling thread; until initFinished is set, checkBlock
        // queues and isFromVideoUrlEntryEnabled answers from the ky path or false.
        ThreadManager.execute(() -> initTitleBlockManagers(ZenvaDexEntryManager.this), null, -2);
    }

    public boolean isFromVideoUrlEntryEnabled(String videoUrl, Boolean videoUrlOnly, String webEntry) {
        boolean result = false;
        // With a video URL and skip-ky on, the answer is true exactly when the URL is not a ky
        // video; otherwise the top-priority manager decides, and before initialization or with no
        // managers the answer is false.
        if (StringUtils2.isNotBlank(videoUrl) && skipKyEnabled) {
            result = skipKyEnabled && EdgeCmsFeatureManager.instance.isKyVideo(videoUrl);
            result = !result;
        } else {
            if (initFinished.get() && !titleBlockManagers.isEmpty()) {
                result = titleBlockManagers.get(0).shouldBlockByVideoUrl(videoUrlOnly, webEntry);
            }
        }
        ULog.i("ZenvaDexEntryManager", "isFromVideoUrlEntryBlockEnable: blockEnable: " + result + "params: videoUrlOnly = " + videoUrlOnly + ", webEntry = " + webEntry);
        return result;
    }

    public boolean isSkipKyEnabled() {
        return skipKyEnabled;
    }

    public boolean isCastEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "cast", true);
    }

    public boolean isDownloadEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "download", true);
    }

    /**
     * Enabled when the whitelist holds the key; otherwise enabled only if def is true and the key
     * is not blacklisted.
     */
    public boolean isEntryEnabled(String entryKey, boolean def) {
        boolean entryEnable = true;
        String uid = CloudUserInsight.getInstance().getInsight();
        // Snapshot of the current whitelist, replaced below only when the insight string changed.
        Set<String> finalWhiteList = this.whiteList;
        // A null insight keeps the previous whitelist and lastUid untouched.
        if (uid != null && !uid.equals(lastUid)) {
            //uid 变化 更新一次 白名单
            lastUid = uid;
            if (whiteListConfig == null) {
                whiteListConfig = CMSService.getInstance().getMultiDataConfig("ucv_player_zenvadex_entry_whitelist", ZenvaDexEntryWhiteListData.class);
            }
            if (whiteListConfig != null && !CollectionUtils.isEmpty(whiteListConfig.getBizDataList())) {
                JSONObject jsonObject = null;
                // An empty or unparsable insight leaves jsonObject and userType null, and both are
                // still passed to each item's matcher.
                if (!uid.isEmpty()) {
                    try {
                        jsonObject = new JSONObject(uid);
                    } catch (Exception e) {
                        ULog.e(TAG, "parse error, userInsightInfoJsonString = " + uid, e);
                    }
                }
                String userType = null;
                if (jsonObject != null) {
                    // Checked in order: the new-user flag gives "1", a SUPER_VIP or Z_VIP member
                    // type "3", unlogged or unpaid without either expiry key "2", and anything
                    // else "4".
                    if (jsonObject.optInt("ut_7day_nu") == 1) {
                        userType = "1";
                    } else if ("SUPER_VIP".equals(jsonObject.optString("member_type")) || "Z_VIP".equals(
                            jsonObject.optString("member_type"))) {
                        userType = "3";
                    } else if ("UNLOGIN".equals(jsonObject.optString("member_type"))
                            || ("UNPAID".equals(jsonObject.optString("member_status")) && !jsonObject.has("svip_to_expire") && !jsonObject.has(
                            "zvip_to_expire"))) {
                        userType = "2";
                    } else {
                        userType = "4";
                    }
                }
                // Only the first matching item is applied; if none matches, the previous whitelist
                // stays in place.
                for (ZenvaDexEntryWhiteListData data : whiteListConfig.getBizDataList()) {
                    if (data.matchUserInsight(jsonObject, userType)) {
                        whiteList = new HashSet<>(data.getWhiteListSet());
                        break;
                    }
                }
            }
            finalWhiteList = whiteList;
        }
        // With def true and blacklist {"cast"}, "cast" is off unless whitelisted; with def false,
        // any key not whitelisted is off.
        entryEnable = finalWhiteList.contains(entryKey) || !(getEntryBlacklist().contains(entryKey) || !def);
        return entryEnable;
    }

    /**
     * Whether the save-to entries for sniffed video (the sniff tip banner) are switched off for the
     * current user: the "sniffvideo" entry, checked like the player scenarios but with no player.
     */
    public boolean isVideoBlocked() {
        return !isEntryEnabled("sniffvideo", true);
    }

    public boolean isErrorEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "error", true);
    }

    public boolean isHistoryEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "history", true);
    }

    public boolean isLoadingEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "loading", true);
    }

    public boolean isLoadingStrongEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "loadingStrong", true);
    }

    public boolean isVideoPreCloudEntryEnabled(PlayerCallBackData params) {
        boolean hitTitleBlock = isScenarioEnabled(params, "embedbtn", true);
        ULog.i(TAG, "isVideoPreCloudEntryEnable: entryEnable = " + hitTitleBlock + " params: " + params);
        return hitTitleBlock;
    }

    public boolean isPreviewFrameEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "previewFrame", true);
    }

    public boolean isEntryBtnEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "entrybtn", true);
    }

    /**
     * Unlike the other checks, returns true when "embedstick" appears in the entry blacklist, and
     * the whitelist plays no part.
     */
    public boolean isEmbedStickEnabled() {
        return getEntryBlacklist().contains("embedstick");
    }

    /**
     * The caller's flag becomes the default, so passing false turns the rocket off unless it is
     * whitelisted.
     */
    public boolean isRocketEnabled(PlayerCallBackData params, boolean dayloadUplimitTipRocketEnable) {
        return isScenarioEnabled(params, "rocket", dayloadUplimitTipRocketEnable);
    }

    public boolean isSvipPanelEnabled(PlayerCallBackData params) {
        return isScenarioEnabled(params, "svipPanel", true);
    }

    public boolean isWorkerBarEnabled(PlayerCallBackData params, boolean workerBarEnable) {
        return isScenarioEnabled(params, "workerBar", workerBarEnable);
    }

    /**
     * Always clears the stored pair first, so passing null or a non-cacheable result discards any
     * earlier episode result.
     */
    public void cacheEpisodeResult(MatchResult result, List<EpisodesInfo> list) {
        cachedEpisodeResult = null;
        cachedEpisodes = null;
        if (result != null && result.cacheable) {
            cachedEpisodeResult = result;
            cachedEpisodes = list;
        }
    }

    /**
     * The instance is created when this class is first initialized, which happens on the first
     * getInstance call.
     */
    private static class Holder {
        private static final ZenvaDexEntryManager instance = new ZenvaDexEntryManager(null);

        static ZenvaDexEntryManager get() {
            return instance;
        }
    }

    /**
     * retStatus is 2 for a resultCache hit, 3 for the episode shortcut, 4 for a skipped ky video,
     * 5 for a blocked host, and otherwise keeps the value the manager produced, 0 by default.
     */
    public static class MatchResult {
        public String title = null;
        public String url = null;
        public String uid = null;
        public boolean cacheable = false;
        public boolean matched;
        public String tag;
        public String keyword = null;
        public int retStatus = 0;
        public float useTime = 0;
        public boolean videoUrlOnly = false;
        public String webEntry = null;
        public String extra = null;
        public boolean finished = false;
        public boolean fromCache = false;

        public MatchResult(String tag, boolean matched) {
            this.tag = tag;
            this.matched = matched;
        }

        public MatchResult(String tag, boolean matched, String keyword) {
            this.tag = tag;
            this.matched = matched;
            this.keyword = keyword;
        }

        @NonNull
        @Override
        public String toString() {
            // Omits uid, webEntry, videoUrlOnly and cacheable, so log lines do not show the full
            // cache key.
            return "MatchResult{" +
                    "title=" + title +
                    ", url=" + url +
                    ", matched=" + matched +
                    ", tag=" + tag +
                    ", keyword=" + keyword +
                    ", useTime=" + useTime +
                    ", retStatus=" + retStatus +
                    '}';
        }
    }

    public interface MatchResultCallback {
        void onResult(@NonNull MatchResult result);
    }

    /**
     * Carries the arguments matchBlockResult needs when the queue is replayed after
     * initialization.
     */
    private static class PendingCheckRequest {
        public String title;
        public String pageUrl;
        public boolean videoUrlOnly;
        public String webEntry;
        public String from;
        public WeakReference<MatchResultCallback> callbackRef;
    }
}
