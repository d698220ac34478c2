/*
 * Builds and sends analytics parameters for mini program container pages, loading pages and ad
 * events. Every report starts from buildCommonParams, which merges fixed tags and login state with
 * per-program data from the static sessionIds and miniProgramInfos maps, which callers fill by
 * mini program id. It then copies in launch-query parameters, and applies globalExtras last. Ad
 * reports add ad ids through buildAdExtras and go to StatAgent. Page shows go to UtStatReporter,
 * and each shown page is also pushed into the two-entry recentStats list.
 */
package app.miniprogram2;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.account.AccountManager;

import io.reactivex.annotations.NonNull;

import app.stat4.ExtraPageInfo;
import app.stat4.PageIdentity;
import app.stat4.StatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Statistics of mini program pages and ads.
 */
public class MiniProgramStat {
    /**
     * Session id per mini program id; buildCommonParams adds it as session_id only when the stored
     * value is non-empty.
     */
    public static final Map<String, String> sessionIds = new HashMap<>();
    /**
     * Info per mini program id; supplies the launch query and client id that buildCommonParams
     * copies into every event.
     */
    public static final Map<String, MiniProgramInfo> miniProgramInfos = new HashMap<>();
    /**
     * Applied last in buildCommonParams, so a key here overrides the same key from any other
     * source.
     */
    private static final Map<String, String> globalExtras = new HashMap<>();
    /**
     * Bounded to the two most recently shown page infos by reportContainerPage and
     * reportLoadingPage.
     */
    private static final ArrayList<PageIdentity> recentStats = new ArrayList<>();

    /**
     * With keepOld false the map is replaced, so an empty map clears every global extra; with
     * keepOld true new values overwrite same-named keys and the others stay.
     */
    public static void setGlobalExtras(@NonNull Map<String, String> extras, boolean keepOld) {
        if (!keepOld) {
            globalExtras.clear();
        }
        if (!extras.isEmpty()) {
            globalExtras.putAll(extras);
        }
    }

    /**
     * Action 0 reports a request, 1 a display, 2 a click, 3 a close and 4 an error; any other
     * action reports nothing. bagState is read only for close and errorCode only for error. appId
     * is passed as adId, so it fills rewardid, chapingid and adid.
     */
    public static void reportAdEvent(String miniProgramId, String platform, int type, int action, String entry,
            String appId, String bannerId, boolean bagState, String errorCode, String placementId) {
        if (action == 0) {
            // request
            String adType = adTypeName(type);
            Map<String, String> extras = buildAdExtras(miniProgramId, entry, appId, bannerId, placementId);
            extras.put("ad_type", adType);
            extras.put("ad_source", platform);
            StatAgent.onCustomEvent("page_miniprogram_container", 19999, "ad_request", "", "",
                    SpmBuilder.buildSpm("miniprogram_container", "ad", "request"), extras);
        } else if (action == 1) {
            // display
            String adType = adTypeName(type);
            Map<String, String> extras = buildAdExtras(miniProgramId, entry, appId, bannerId, placementId);
            extras.put("ad_type", adType);
            extras.put("ad_source", platform);
            StatAgent.onExposure(StatEvent.create("page_miniprogram_container", "ad_display", SpmBuilder.buildSpm("miniprogram_container", "ad", "display")), extras);
        } else if (action == 2) {
            // click
            String adType = adTypeName(type);
            Map<String, String> extras = buildAdExtras(miniProgramId, entry, appId, bannerId, placementId);
            extras.put("ad_type", adType);
            extras.put("ad_source", platform);
            StatAgent.onClick(StatEvent.create("page_miniprogram_container", "ad_click", SpmBuilder.buildSpm("miniprogram_container", "ad", "click")), extras);
        } else if (action == 3) {
            // close
            String adType = adTypeName(type);
            Map<String, String> extras = buildAdExtras(miniProgramId, entry, appId, bannerId, placementId);
            extras.put("ad_type", adType);
            extras.put("ad_source", platform);
            extras.put("bagstate", bagState ? "1" : "0");
            StatAgent.onClick(StatEvent.create("page_miniprogram_container", "ad_close", SpmBuilder.buildSpm("miniprogram_container", "ad", "close_btn")), extras);
        } else if (action == 4) {
            // error
            String adType = adTypeName(type);
            Map<String, String> extras = buildAdExtras(miniProgramId, entry, appId, bannerId, placementId);
            extras.put("ad_type", adType);
            extras.put("ad_source", platform);
            extras.put("error", errorCode);
            StatAgent.onCustomEvent("page_miniprogram_container", 19999, "ad_error", "", "",
                    SpmBuilder.buildSpm("miniprogram_container", "ad", "error"), extras);
        }
    }

    /**
     * Only types 1, 2, 5 and 6 have names; any other type, for example 3, yields an empty ad_type.
     */
    private static String adTypeName(int type) {
        switch (type) {
            case 1:
                return "jili";
            case 6:
                return "shanping";
            case 5:
                return "chaping";
            case 2:
                return "banner";
            default:
                return "";
        }
    }

    /**
     * getExtras calls buildCommonParams each time it is read, so the reported params reflect the
     * session, info and global extras at read time rather than at creation.
     */
    public static void reportContainerPage(String miniProgramId, String entry) {
        ExtraPageInfo pageInfo = new ExtraPageInfo() {
            @Override
            public String getSpm() {
                return "a2s0k.miniprogram_container";
            }

            @Override
            public String getPageName() {
                return "page_miniprogram_container";
            }

            @Override
            public Map<String, String> getExtras() {
                return MiniProgramStat.buildCommonParams(miniProgramId, entry);
            }
        };
        recentStats.add(pageInfo);
        // After the add a third entry makes size 3, and removing index 0 drops the oldest, leaving
        // the latest two.
        if (recentStats.size() > 2) {
            // keep only the latest two page infos
            recentStats.remove(0);
        }
        UtStatReporter.onPageShow(pageInfo, false);
    }

    /**
     * Same flow as reportContainerPage, differing only in spm and page name.
     */
    public static void reportLoadingPage(String miniProgramId, String entry) {
        ExtraPageInfo pageInfo = new ExtraPageInfo() {
            @Override
            public String getSpm() {
                return "a2s0k.miniprogram_loading";
            }

            @Override
            public String getPageName() {
                return "page_miniprogram_loading";
            }

            @Override
            public Map<String, String> getExtras() {
                return MiniProgramStat.buildCommonParams(miniProgramId, entry);
            }
        };
        recentStats.add(pageInfo);
        if (recentStats.size() > 2) {
            // keep only the latest two page infos
            recentStats.remove(0);
        }
        UtStatReporter.onPageShow(pageInfo, false);
    }

    /**
     * extras is copied in last, so it can overwrite load_time, is_cache or any common param; it
     * must not be null, because HashMap.putAll dereferences it.
     */
    public static void reportLoad(String miniProgramId, String entry, long loadTime, boolean isCache, Map<String, String> extras) {
        Map<String, String> params = buildCommonParams(miniProgramId, entry);
        params.put("load_time", String.valueOf(loadTime));
        params.put("is_cache", String.valueOf(isCache));
        params.putAll(extras);
        StatAgent.onCustomEvent("page_miniprogram_loading", 19999, "load", null, null,
                SpmBuilder.buildSpm("miniprogram_loading", "start", "time"), params);
    }

    /**
     * Later puts win: fixed tags come first, then id-specific values, then every launch-query
     * parameter (a query containing entry=x replaces entry), then globalExtras. An empty entry
     * becomes "default"; the id-specific block runs only for a non-empty id.
     */
    public static Map<String, String> buildCommonParams(String miniProgramId, String entry) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "miniprogram_qk");
        params.put("type", "miniprogram_qk");
        params.put("entry", TextUtils.isEmpty(entry) ? "default" : entry);
        params.put("user_state", AccountManager.getInstance().isLogin() ? "1" : "0");
        params.put("ch_id", "HOSTAPP");
        
        if (!TextUtils.isEmpty(miniProgramId)) {
            params.put("miniprogram_id", miniProgramId);
            String sessionId = sessionIds.get(miniProgramId);
            if (!TextUtils.isEmpty(sessionId)) {
                params.put("session_id", sessionId);
            }
            MiniProgramInfo info = miniProgramInfos.get(miniProgramId);
            if (info != null) {
                String agentName = "";
                // Only a pair splitting into exactly two parts counts: "agent_name=abc&x=1" gives
                // "abc", while "agent_name=a=b" gives three parts and is skipped. A null query
                // throws inside split, which the catch absorbs, leaving agent_name empty.
                try {
                    String[] splits = info.launchOptionsQuery.split("&");
                    for (String keyValue : splits) {
                        String[] kvStr = keyValue.split("=");
                        if (kvStr.length == 2 && "agent_name".equals(kvStr[0])) {
                            agentName = kvStr[1];
                            break;
                        }
                    }
                } catch (Exception ignore) {
                }
                // agent_name is put whenever info exists, as an empty string when no matching pair
                // was found.
                params.put("agent_name", agentName);
                params.put("client_id", info.clientId);
            }
        }
        // Looked up again outside the id check, so this runs even for an empty id, and finds an
        // info only if one was stored under that key.
        MiniProgramInfo info = miniProgramInfos.get(miniProgramId);
        // copy every launch query parameter into the params
        if (info != null && !TextUtils.isEmpty(info.launchOptionsQuery)) {
            // The placeholder host only lets Uri parse the query; getQueryParameter returns the
            // decoded first value, so "a=1&a=2" yields a=1.
            Uri uri = Uri.parse("https://www.host.example?" + info.launchOptionsQuery);
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                String val = uri.getQueryParameter(key);
                params.put(key, val);
            }
        }
        if (!globalExtras.isEmpty()) {
            params.putAll(globalExtras);
        }
        return params;
    }

    /**
     * adId is written to rewardid, chapingid and adid alike; bannerid and placementId take their
     * own arguments.
     */
    public static Map<String, String> buildAdExtras(String miniProgramId, String entry, String adId, String bannerId, String placementId) {
        Map<String, String> extras = buildCommonParams(miniProgramId, entry);
        extras.put("rewardid", adId);
        extras.put("bannerid", bannerId);
        extras.put("chapingid", adId);
        extras.put("adid", adId);
        extras.put("placementId", placementId);
        return extras;
    }
}
