/*
 * Builds the parameter maps for mini-game analytics and sends them as StatAgent events or
 * UtStatReporter page shows. Every report starts from buildBaseParams, which adds fixed keys,
 * login state, the game id with its session id from sessionIds, and the launch query of the game
 * held in gameInfos. Ad reports add ad ids and type on top of that, and the start report adds
 * timing. The two page-entry methods create ExtraPageInfo objects that rebuild these parameters
 * whenever asked, and they keep the two most recent of those objects in recentListeners.
 */
package app.stats5;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.minigame.model.BaseAppInfo;
import com.uc.minigame.model.MiniGameInfo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.feature.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.stat4.ExtraPageInfo;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class MiniGameStats {
   /**
    * Session id per game id, read by buildBaseParams; an entry with an empty value adds no
    * session_id.
    */
   public static final Map<String, String> sessionIds = new HashMap();
   /**
    * Holds at most the two ExtraPageInfo objects most recently created by the entry methods; each
    * add beyond two removes the oldest.
    */
   private static final ArrayList<PageIdentity> recentListeners = new ArrayList<>();
   /**
    * Game info per game id; buildBaseParams copies the launch query of the matching entry into
    * every report.
    */
   public static final Map<String, MiniGameInfo> gameInfos = new HashMap();

   /**
    * adId goes under three keys and key goes under bannerid, each put after the base keys, so a
    * launch query parameter with one of these names is replaced.
    */
   public static Map<String, String> buildAdParams(String id, String entry, String adId, String key, String value) {
      final Map<String, String> base = buildBaseParams(id, entry);
      base.put("rewardid", adId);
      base.put("bannerid", key);
      base.put("chapingid", adId);
      base.put("adid", adId);
      base.put("placementId", value);
      return base;
   }

   /**
    * Maps ad type codes to the ad_type label: 1, 2, 5 and 6 have names, and any other code gives
    * an empty string.
    */
   private static String adTypeName(int i) {
      if (i != 1) {
         if (i != 2) {
            if (i != 5) {
               if (i != 6) {
                  return "";
               } else {
                  return "shanping";
               }
            } else {
               return "chaping";
            }
         } else {
            return "banner";
         }
      } else {
         return "jili";
      }
   }

   public static Map<String, String> buildBaseParams(String id, String entry) {
      Map<String, String> map = new HashMap<>();
      map.put("ev_ct", "newminigame");
      if (TextUtils.isEmpty(entry)) {
         entry = "default";
      }
      map.put("entry", entry);
      boolean logined = AccountManager.getInstance().isLoggedIn();
      map.put("user_state", logined ? "1" : "0");
      map.put("ch_id", "ORBIT");
      // game_id is added only for a non-empty id, and session_id also needs a non-empty mapped
      // value.
      if (!TextUtils.isEmpty(id)) {
         map.put("game_id", id);
         String sessionId = sessionIds.get(id);
         if (!TextUtils.isEmpty(sessionId)) {
            map.put("session_id", sessionId);
         }
      }
      final BaseAppInfo info = gameInfos.get(id);
      if (info != null && !TextUtils.isEmpty(info.launchOptionsQuery)) {
         // copy the game's launch query parameters into the stat params
         Uri uri = Uri.parse("https://www.minigame.example?" + info.launchOptionsQuery);
         Iterator<String> iterator = uri.getQueryParameterNames().iterator();
         while (iterator.hasNext()) {
            String paramName = iterator.next();
            // getQueryParameter gives the first value of a repeated name, and later puts override
            // earlier keys, so a query of entry=push&x=1 replaces entry=default with push and adds
            // x=1.
            String value = uri.getQueryParameter(paramName);
            map.put(paramName, value);
         }
      }
      return map;
   }

   public static void reportAdEvent(String newMiniGame, 
                                    String adSource, int adType, int event, String entry,
                                    String adId, String key, boolean bagState, String error, 
                                    String placementId) {
      // Event codes are 0 request, 1 display, 2 click, 3 close with bagstate, and 4 error with the
      // error text; any other code reports nothing. The first argument is used as the game id.
      switch(event) {
         case 0: {
            String adName = adTypeName(adType);
            Map<String, String> params = buildAdParams(newMiniGame, entry, adId, key, placementId);
            params.put("ad_type", adName);
            params.put("ad_source", adSource);
            StatAgent.trackCustomEvent("page_a2s0k_mgame_container", 19999, "ad_request", "", 
                                       "", SpmUtils.withPrefixAndTwoParts("mgame_container", "ad", "request"), params);
            break;
         }
         case 1:
            // These declarations stay in scope for cases 2 to 4, which reassign them before use;
            // case 0 has its own block and variables.
            String adName = adTypeName(adType);
            Map<String, String> params = buildAdParams(newMiniGame, entry, adId, key, placementId);
            params.put("ad_type", adName);
            params.put("ad_source", adSource);
            StatAgent.trackSimpleEventWithMap(StatEvent.create("page_a2s0k_mgame_container", "ad_display", SpmUtils.withPrefixAndTwoParts("mgame_container", "ad", "display")), params);
            break;
         case 2:
            adName = adTypeName(adType);
            params = buildAdParams(newMiniGame, entry, adId, key, placementId);
            params.put("ad_type", adName);
            params.put("ad_source", adSource);
            StatAgent.trackEventWithMap(StatEvent.create("page_a2s0k_mgame_container", "ad_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "ad", "click")), params);
            break;
         case 3:
            adName = adTypeName(adType);
            params = buildAdParams(newMiniGame, entry, adId, key, placementId);
            params.put("ad_type", adName);
            params.put("ad_source", adSource);
            params.put("bagstate", bagState ? "1" : "0");
            StatAgent.trackEventWithMap(StatEvent.create("page_a2s0k_mgame_container", "ad_close", SpmUtils.withPrefixAndTwoParts("mgame_container", "ad", "close")), params);
            break;
         case 4:
            adName = adTypeName(adType);
            params = buildAdParams(newMiniGame, entry, adId, key, placementId);
            params.put("ad_type", adName);
            params.put("ad_source", adSource);
            params.put("error", error);
            StatAgent.trackCustomEvent("page_a2s0k_mgame_container", 19999, "ad_error", "", "", SpmUtils.withPrefixAndTwoParts("mgame_container", "ad", "error"), params);
            break;
      }
   }

   public static void reportContainerEntry(String gameId, String entry) {
      // getExtras rebuilds the map on every call, so login state, session id and launch query are
      // read when the reporter asks, not when the entry is recorded.
      ExtraPageInfo statId = new ExtraPageInfo() {
         @Override
         public Map<String, String> getExtras() {
            return MiniGameStats.buildBaseParams(gameId, entry);
         }

         @Override
         public String getPageName() {
            return "page_a2s0k_mgame_container";
         }

         @Override
         public String getSpm() {
            return SpmUtils.withPrefix("mgame_container");
         }
      };
      // The list is shared with reportLoadingEntry, so only the two latest entries across both
      // pages are kept.
      recentListeners.add(statId);
      int size = recentListeners.size();
      if (size > 2) {
         recentListeners.remove(0);
      }
      UtStatReporter.onPageShow(statId, false);
   }

   public static void reportStartTime(String id, String entry, long loadTime, boolean flag, Map<String, String> map) {
      Map<String, String> params = buildBaseParams(id, entry);
      params.put("load_time", String.valueOf(loadTime));
      // String.valueOf gives "true" or "false" here, unlike the "1"/"0" used for user_state and
      // bagstate.
      params.put("is_cache", String.valueOf(flag));
      // Added last, so caller keys override the base, load_time and is_cache values; a null map
      // makes HashMap.putAll throw.
      params.putAll(map);
      StatAgent.trackCustomEvent("page_a2s0k_mgame_container", 19999, "start", null, null, SpmUtils.withPrefixAndTwoParts("mgame_container", "start", "time"), params);
   }

   public static void reportLoadingEntry(String gameId, String entry) {
      ExtraPageInfo statId = new ExtraPageInfo() {
         @Override
         public Map<String, String> getExtras() {
            return MiniGameStats.buildBaseParams(gameId, entry);
         }

         @Override
         public String getPageName() {
            return "page_a2s0k_mgame_loading";
         }

         @Override
         public String getSpm() {
            return SpmUtils.withPrefix("mgame_loading");
         }
      };
      recentListeners.add(statId);
      int size = recentListeners.size();
      if (size > 2) {
         recentListeners.remove(0);
      }
      UtStatReporter.onPageShow(statId, false);
   }


}
