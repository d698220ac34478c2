/*
 * Gathers episode lists for a video page from up to three sources and switches playback between
 * episodes. requestEpisodes serves a cached copy when it has one; otherwise it builds a list from
 * the sniffer snapshot and then asks VPS, and page scripts can push lists later through
 * updateEpisodes. Each list carries a queryType that tells switchEpisode how to turn an episode
 * into a play URL: VPS resolution, opening a web window, sniffing, or a JS event. Callbacks wait
 * in two maps until a result arrives, keyed by page URL for episode lists and by episode URL for
 * play URLs. Lists whose combined total is above one are kept in an LRU cache keyed by page URL.
 */
package app.video.episodes;

import android.text.TextUtils;
import android.util.LruCache;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferSection;
import com.alrivik.feature.clouddrive.sniffer.SnifferTaskManager;
import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import collection.CollectionUtils;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import org.json.JSONObject;

/** Episode metadata + switch management. */
public class EpisodeManager {

    /**
     * Listeners waiting for an episode list, keyed by the page URL given to requestEpisodes.
     * updateEpisodes reads them, and a newer request for the same page replaces the older
     * listener.
     */
    private final Map<String, EpisodesCallback> episodeCallbacks = new WeakHashMap<>();
    /**
     * Listeners waiting for a play URL, keyed by the episode URL being switched to. updateEpisodes
     * looks them up by its own pageUrl, so an entry is answered when that episode's page reports
     * back.
     */
    private final Map<String, PlayUrlCallback> playUrlCallbacks = new WeakHashMap<>();
    /**
     * Both flags are set once in the constructor from config, and nothing shown here changes them
     * afterwards.
     */
    private boolean preloadNextEnabled = false;
    private boolean autoplayNextEnabled = false;
    /**
     * Holds at most the configured count of page entries, 50 by default, evicting the least
     * recently used one. A configured value of zero or less makes LruCache throw when the manager
     * is built.
     */
    private final LruCache<String, EpisodeHolder> episodeCache =
            new LruCache<>(PelreTo.getInt(EpisodeConstants.CONFIG_EPISODE_MAX_CACHE_COUNT, 50));

    /**
     * Returns the one instance that SingletonHolder builds lazily on the first call; class
     * initialisation makes that creation happen once even under concurrent first calls.
     */
    public static EpisodeManager getInstance() {
        return SingletonHolder.getManager();
    }

    public boolean isPreloadNextEnabled() {
        return preloadNextEnabled;
    }

    public boolean isAutoplayNextEnabled() {
        return autoplayNextEnabled;
    }

    EpisodeManager(EpisodeDefaults defaults) {
        preloadNextEnabled = PelreTo.getBoolean(EpisodeConstants.CONFIG_WEB_VIDEO_PRELOAD_NEXT_ENABLE, false);
        autoplayNextEnabled = PelreTo.getBoolean(EpisodeConstants.CONFIG_WEB_VIDEO_AUTOPLAY_NEXT_ENABLE, false);
    }

    /**
     * Looks up episodes for pageUrl, where url and name describe the video now playing and are
     * used to mark the current sniffed item. Results may reach callback more than once:
     * synchronously from the sniffer snapshot, later from VPS, and from updateEpisodes when the
     * page reports a list.
     */
    public void requestEpisodes(String pageUrl, String url, String name, EpisodesCallback callback) {
        Objects.toString(callback);
        // A cache hit hands the caller a copy, so the cached lists cannot be altered through it.
        // It also skips the sniffer and VPS lookups and does not register the callback.
        EpisodeHolder episodeHolder = episodeCache.get(pageUrl);
        if (episodeHolder != null) {
            if (callback != null) {
                callback.onEpisodesLoaded(true, pageUrl, EpisodeUtils.copyEpisodes(episodeHolder.episodes));
            }
            return;
        }

        // Registered before any lookup so that a list pushed later by page script through
        // updateEpisodes reaches this caller.
        episodeCallbacks.put(pageUrl, callback);

        // Sniffer lookup, which runs unless config turns it off.
        if (PelreTo.getBoolean(EpisodeConstants.CONFIG_ENABLE_SNIFFER, true)) {
            Map<String, SnifferItemManager> videoPageSnifferMap = SnifferDataCache.getInstance().getCacheSnapshot();
            SnifferItemManager videoPageSnifferItemManager = null;

            // First choice is a sniffer manager whose VIDEO_PAGE section holds an item pointing
            // back at pageUrl, meaning pageUrl was sniffed as one episode page of another page.
            // The !found test in the for condition ends the section scan once the inner loop has
            // matched.
            for (SnifferItemManager videoPageSnifferItemManager2 : videoPageSnifferMap.values()) {
                boolean found = false;

                if (videoPageSnifferItemManager2.hasVideoPage()) {
                    for (int i = 0; i < videoPageSnifferItemManager2.getGroups().size() && !found; ++i) {
                        SnifferSection section = videoPageSnifferItemManager2.getGroups().get(i);
                        if (section.type == SnifferItem.Type.VIDEO_PAGE) {
                            Iterator group2 = section.items.iterator();

                            while (group2.hasNext()) {
                                SnifferItem snifferItem = (SnifferItem) group2.next();
                                if (StringUtils2.equalsNullSafe(pageUrl, snifferItem.pageUrl)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (found) {
                    videoPageSnifferItemManager = videoPageSnifferItemManager2;
                    break;
                }
            }

            // Fallback is the manager stored under pageUrl itself, accepted only if it has plain
            // videos.
            if (videoPageSnifferItemManager == null) {
                SnifferItemManager pageSnifferItemManager = videoPageSnifferMap.get(pageUrl);
                if (pageSnifferItemManager != null && pageSnifferItemManager.hasVideo()) {
                    videoPageSnifferItemManager = pageSnifferItemManager;
                }
            }

            EpisodeHolder snifferHolder;
            if (videoPageSnifferItemManager != null) {
                snifferHolder = new EpisodeHolder();
                // 将嗅探列表转为分集列表
                Iterator sectionIterator = videoPageSnifferItemManager.getGroups().iterator();

                while (sectionIterator.hasNext()) {
                    SnifferSection snifferSection = (SnifferSection) sectionIterator.next();
                    // Each VIDEO or VIDEO_PAGE section becomes one source; sections of other types
                    // are dropped.
                    if (snifferSection.type == SnifferItem.Type.VIDEO || snifferSection.type == SnifferItem.Type.VIDEO_PAGE) {
                        EpisodesInfo episodesInfo = new EpisodesInfo();
                        snifferHolder.episodes.add(episodesInfo);
                        episodesInfo.source = snifferSection.title;
                        episodesInfo.total_episode = snifferSection.items.size();
                        // 2：来自网页嗅探
                        episodesInfo.queryType = 2;
                        // 每个分组内只标记第一个匹配当前视频的分集
                        boolean searchCurrent = true;
                        Iterator itemIterator = snifferSection.items.iterator();

                        while (itemIterator.hasNext()) {
                            SnifferItem snifferItem = (SnifferItem) itemIterator.next();
                            EpisodesItemInfo itemInfo = new EpisodesItemInfo();
                            episodesInfo.episodes.add(itemInfo);
                            itemInfo.url = snifferItem.pageUrl;
                            itemInfo.videoUrl = StringUtils2.isNotBlank(snifferItem.url) ? snifferItem.url : "";
                            // The extension, when not blank, serves as the short display name;
                            // otherwise the title is used.
                            itemInfo.name = StringUtils2.isNotBlank(snifferItem.extension) ? snifferItem.extension : snifferItem.title;
                            itemInfo.title = snifferItem.title;
                            // Keeping the SnifferItem lets switchEpisode case 2 reuse or fill in
                            // its url later.
                            itemInfo.extra = snifferItem;
                            if (searchCurrent) {
                                // A direct video matches by its stream URL and a video page by its
                                // page URL. On a page match the sniffer item itself receives the
                                // playing URL and is marked deep-sniffed, so switching back to it
                                // later delivers the URL at once instead of sniffing again.
                                if (snifferItem.type == SnifferItem.Type.VIDEO && StringUtils2.equalsNullSafe(url, snifferItem.url)) {
                                    itemInfo.title = name;
                                    searchCurrent = false;
                                } else if (snifferItem.type == SnifferItem.Type.VIDEO_PAGE && StringUtils2.equalsNullSafe(pageUrl, snifferItem.pageUrl)) {
                                    itemInfo.videoUrl = url;
                                    itemInfo.title = name;
                                    snifferItem.url = url;
                                    snifferItem.deepSniffStatus = SnifferItem.DeepSniffStatus.Success;
                                    searchCurrent = false;
                                }
                            }
                        }
                    }
                }
                // Example: two sections with one item each give a total of 2 and are kept, while a
                // single section with one item gives 1 and is dropped, so a lone video never
                // counts as an episode list.
                if (!snifferHolder.hasMultipleEpisodes()) {
                    snifferHolder = null;
                }
            } else {
                snifferHolder = null;
            }

            if (snifferHolder != null && snifferHolder.hasMultipleEpisodes()) {
                this.episodeCache.put(pageUrl, snifferHolder);
                if (callback != null) {
                    // The listener receives the cached list itself, not a copy as on a cache hit.
                    callback.onEpisodesLoaded(true, pageUrl, snifferHolder.episodes);
                }
            }
        }

        // VPS is asked even when the sniffer has already answered. Its result goes through
        // onVpsEpisodesResult, which can replace this cache entry and call the listener again. The
        // request is skipped when the config value is anything other than "1" or the page is on
        // the VPS blacklist.
        if (StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig(EpisodeConstants.CONFIG_ENABLE_VPS, "1")) &&
                !VideoUtil.isVpsBlacklisted(pageUrl)) {
            VpsClient.getInstance().requestEpisodes(pageUrl, new VpsEpisodesCallback(this, pageUrl, callback));
        }
    }

    /**
     * Finds the current episode, first by the curpage flag and then by matching pageUrl, which
     * also sets curpage on that item, and returns the item after it. Example: with three items and
     * the current one at index 1, index 2 is returned; with the current one last, null is
     * returned. When nothing matches, indexOf(null) gives -1, so the first item is returned, or
     * null for an empty list.
     */
    public EpisodesItemInfo getNextEpisode(EpisodesInfo episodesInfo, String pageUrl) {
        if (episodesInfo == null) {
            return null;
        } else {
            EpisodesItemInfo target = null;
            Iterator iterator = episodesInfo.episodes.iterator();

            while (iterator.hasNext()) {
                EpisodesItemInfo episodesItemInfo = (EpisodesItemInfo) iterator.next();
                if (episodesItemInfo.curpage) {
                    target = episodesItemInfo;
                    break;
                }
            }

            if (target == null) {
                iterator = episodesInfo.episodes.iterator();

                while (iterator.hasNext()) {
                    EpisodesItemInfo itemInfo = (EpisodesItemInfo) iterator.next();
                    if (TextUtils.equals(itemInfo.url, pageUrl)) {
                        itemInfo.curpage = true;
                        target = itemInfo;
                        break;
                    }
                }
            }

            int nextIndex = episodesInfo.episodes.indexOf(target) + 1;
            return nextIndex < episodesInfo.episodes.size() ? (EpisodesItemInfo) episodesInfo.episodes.get(nextIndex) : null;
        }
    }

    /**
     * Obtains the play URL for episodesItemInfo by the route that produced its list; the result
     * arrives on callback, possibly later and on another thread. A queryType outside 0 to 3 does
     * nothing, and so does case 2 when the item carries no SnifferItem.
     */
    public void switchEpisode(int playerId, int windowId, int tabId, String pageUrl, EpisodesInfo episodesInfo,
                              EpisodesItemInfo episodesItemInfo, PlayUrlCallback callback) {
        Objects.toString(episodesInfo);
        Objects.toString(episodesItemInfo);
        // 0：VPS 解析；1：JS 查询；2：网页嗅探；3：JS 直接切换
        switch (episodesInfo.queryType) {
            case 0:
                // VPS resolution runs in a ResolveTask posted off this thread, and VpsPlayCallback
                // reports the result.
                ThreadManager.post(3, new ResolveTask(this, episodesItemInfo, callback));
                break;
            case 1:
                // The episode page is opened in a web window. When its script calls updateEpisodes
                // with this URL as pageUrl, the waiting callback is answered.
                playUrlCallbacks.put(episodesItemInfo.url, callback);
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.channel = episodesItemInfo.url;
                webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_EPISODE;
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WINDOW, 0, 0, webWindowParams);
                break;
            case 2:
                if (episodesItemInfo.extra instanceof SnifferItem) {
                    final SnifferItem item = (SnifferItem) episodesItemInfo.extra;
                    // An item whose URL is already known, such as the current one marked in
                    // requestEpisodes, is answered synchronously.
                    if (StringUtils2.isNotBlank(item.url)) {
                        deliverPlayUrl(episodesItemInfo.url, callback, item);
                    } else {
                        // Otherwise the code waits for that page's sniffer task. A null result
                        // stores an empty url with NONE status and then reports failure with empty
                        // strings.
                        SnifferTaskManager.getInstance().addCallback(
                                episodesItemInfo.url, result -> {

                                    String sniffedUrl;
                                    if (result == null) {
                                        sniffedUrl = "";
                                    } else {
                                        sniffedUrl = result.url;
                                    }

                                    item.url = sniffedUrl;
                                    item.deepSniffStatus = StringUtils2.isBlank(item.url) ? SnifferItem.DeepSniffStatus.NONE : SnifferItem.DeepSniffStatus.Success;
                                    deliverPlayUrl(episodesItemInfo.url, callback, result);
                                });
                    }
                }
                break;
            case 3:
                this.sendChangeEpisodeEvent(playerId, windowId, tabId, pageUrl, episodesItemInfo, callback);
        }

    }
    /**
     * Success means item is non-null with a non-blank url. A null item yields failure with empty
     * strings rather than nulls.
     */
    private void deliverPlayUrl(String url, PlayUrlCallback callback, SnifferItem item) {
        if (callback != null) {
            callback.onPlayUrlResolved(item != null && StringUtils2.isNotBlank(item.url), url, item != null ? item.url : "", item != null ? item.title : "");
        }

    }

    /**
     * Asks the page script to switch episodes itself. The callback waits under the episode URL for
     * updateEpisodes to answer it; a null callback leaves any earlier one for that URL in place.
     */
    public void sendChangeEpisodeEvent(int playerId, int windowId, int tabId, String pageUrl, EpisodesItemInfo episodesItemInfo, PlayUrlCallback callback) {
        if (callback != null) {
            playUrlCallbacks.put(episodesItemInfo.url, callback);
        }

        JSONObject json = new JSONObject();

        try {
            json.put("playerId", playerId);
            json.put("windowId", windowId);
            json.put("webViewId", tabId);
            json.put("currentUrl", pageUrl);
            json.put("episodeUrl", episodesItemInfo.url);
        } catch (Throwable ignored) {
        }

        // The page script receives the five fields gathered above in this event.
        JsSdkManager.getInstance().dispatchEvent("UCEVT_VideoPlayer_OnChangeEpisode", json);
    }

    /**
     * Drops the waiting listeners stored under pageUrl in both maps; a blank URL removes nothing.
     */
    public void removeCallbacks(String pageUrl) {
        if (StringUtils2.isNotBlank(pageUrl)) {
            episodeCallbacks.remove(pageUrl);
            playUrlCallbacks.remove(pageUrl);
        }

    }

    /**
     * Receives a list reported by page script for pageUrl, but only when the JS SDK config is "1"
     * and the list is not empty. It first answers any play-URL listener waiting on pageUrl, then
     * marks the current episode, caches the list and notifies the episode listener.
     */
    public void updateEpisodes(String pageUrl, String videoUrl, String videoTitle, String videoType, List<EpisodesInfo> episodesList, boolean hasPlan) {
        if (StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig(EpisodeConstants.CONFIG_ENABLE_JS_SDK, "1"))) {
            if (!CollectionUtils.isEmpty(episodesList)) {
                PlayUrlCallback callback = playUrlCallbacks.get(pageUrl);
                if (callback != null) {
                    // The listener stays in the map after this call; only removeCallbacks takes it
                    // out.
                    callback.onPlayUrlResolved(true, pageUrl, videoUrl, videoTitle);
                }

                boolean findCurrent = true;
                Iterator iterator;
                EpisodesInfo episodesInfo;

                if (!CollectionUtils.isEmpty(episodesList)) {
                    iterator = episodesList.iterator();

                    while (iterator.hasNext()) {
                        episodesInfo = (EpisodesInfo) iterator.next();
                        // hasPlan selects the JS-event route (3) over the web-window route (1) for
                        // later switches.
                        episodesInfo.queryType = hasPlan ? 3 : 1;
                        // total_episode is recomputed from the items, so hasMultipleEpisodes below
                        // counts what was actually sent.
                        episodesInfo.total_episode = episodesInfo.episodes.size();
                        Iterator itemIterator;
                        // Unlike the sniffer path, which marks one item per section, findCurrent
                        // is shared across sources. Only the first matching item in the whole list
                        // gets the playing video's URL, title and type.
                        if (findCurrent) {
                            itemIterator = episodesInfo.episodes.iterator();

                            while (itemIterator.hasNext()) {
                                EpisodesItemInfo itemInfo = (EpisodesItemInfo) itemIterator.next();
                                if (itemInfo.curpage || StringUtils2.equalsNullSafe(pageUrl, itemInfo.url)) {
                                    itemInfo.videoUrl = videoUrl;
                                    itemInfo.title = videoTitle;
                                    itemInfo.videoType = videoType;
                                    findCurrent = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                // A fresh holder takes the incoming list; an existing cached holder is left
                // untouched.
                EpisodeHolder episodeHolder = new EpisodeHolder();
                episodeHolder.episodes.addAll(episodesList);
                // Lists totalling one episode or fewer are neither cached nor passed to the
                // listener.
                if (episodeHolder.hasMultipleEpisodes()) {
                    episodeCache.put(pageUrl, episodeHolder);
                    EpisodesCallback episodesCallback = this.episodeCallbacks.get(pageUrl);
                    if (episodesCallback != null) {
                        episodesCallback.onEpisodesLoaded(true, pageUrl, episodeHolder.episodes);
                    }
                }
            }
        }
    }

    /**
     * One cached result for a page: the sources found for it, each an EpisodesInfo.
     */
    private static class EpisodeHolder {
        List<EpisodesInfo> episodes;

        EpisodeHolder() {
            this.episodes = new ArrayList<>();
        }

        /**
         * Sums total_episode over all sources rather than list sizes, so it relies on each source
         * setting that field. Example: sources of 1 and 3 give 4, which is true; a single source
         * of 1 gives false, as does an empty list.
         */
        boolean hasMultipleEpisodes() {
            int total = 0;

            EpisodesInfo info;
            for (Iterator iterator = this.episodes.iterator(); iterator.hasNext(); total += info.total_episode) {
                info = (EpisodesInfo) iterator.next();
            }

            return total > 1;
        }
    }

    private static class SingletonHolder {
        private static final EpisodeManager instance = new EpisodeManager((EpisodeDefaults) null);

        static EpisodeManager getManager() {
            return instance;
        }
    }

    /**
     * Handles a VPS episode result for pageUrl. A non-empty list is tagged with queryType 0 so
     * that switches go through VPS, and it is cached if it totals more than one episode. Success
     * is true for any non-empty list, even one too short to cache, while a null or empty list, as
     * sent on error, reports failure with that same list.
     */
    static void onVpsEpisodesResult(EpisodeManager manager, String pageUrl, List episodesInfoList, EpisodesCallback callback) {
        boolean success = false;
        if (!CollectionUtils.isEmpty(episodesInfoList)) {
            for (Object aEpisodesInfoList : episodesInfoList) {
                ((EpisodesInfo) aEpisodesInfoList).queryType = 0;
            }

            EpisodeHolder episodeHolder = new EpisodeHolder();
            episodeHolder.episodes.addAll(episodesInfoList);
            if (episodeHolder.hasMultipleEpisodes()) {
                manager.episodeCache.put(pageUrl, episodeHolder);
            }
            success = true;
        }

        if (callback != null) {
            // The listener gets the same list that was cached, not a copy.
            callback.onEpisodesLoaded(success, pageUrl, episodesInfoList);
        }

    }
}
