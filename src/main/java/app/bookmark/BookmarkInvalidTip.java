/*
 * Reads the bookmark-invalid tip settings from CMSService on first use and caches them in static
 * fields, so later calls reuse the first values fetched for as long as the class stays loaded.
 * shouldShowTip combines the enable flag with a counter kept in shared prefs and a configured
 * maximum. openSearchForBookmark sends bookmark content either to a web window built from the
 * "ai_cn" search template or to the search page, by posting a message through EventDispatcher.
 */
package app.bookmark;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.SharedPrefs;
import app.velreria.params.VelreRiaParams;

import java.util.Map;

/**
 * 收藏夹功能
 */
public class BookmarkInvalidTip {

    /**
     * Stays null or empty until isTipEnabled loads it; only a non-empty config value is cached, so
     * an empty value is fetched again on every call.
     */
    private static String enableFlag;
    /**
     * -1 means not loaded yet; shouldShowTip fills it on its first call.
     */
    private static int maxTimesCache = -1;
    /**
     * -1 means not loaded yet; getTipDuration fills it on its first call.
     */
    private static long durationCache = -1;

    /**
     * 获取收藏失效提示的显示时长
     */
    public static long getTipDuration(){
        if (durationCache == -1){
            try {
                String cacheString = CMSService.getInstance().getParamConfig("cms_bookmark_invalid_tip_duration", "5000");
                // A non-numeric config value makes Long.valueOf throw, which the catch turns into
                // the default 5000.
                durationCache = Long.valueOf(cacheString);
            }catch (Exception e){
                durationCache = 5000;
            }
        }

        return durationCache;
    }

    public static boolean isTipEnabled(){
        if (TextUtils.isEmpty(enableFlag)){
            enableFlag = CMSService.getInstance().getParamConfig("cms_bookmark_invalid_tip_enable", "1");
        }

        // Any value other than exactly "1" disables the tip, including "true" or " 1".
        return "1".equals(enableFlag);
    }

    /**
     * 提示已开启且已记录的次数达到上限时返回 true
     */
    public static boolean shouldShowTip(){
        if (!isTipEnabled()){
            return false;
        }

        // The count comes from the "times" key of the "bookmark_invalid_tip" pref file and is 0
        // when nothing is stored.
        int times = SharedPrefs.getIntIn(AppContextHolder.getContext(), "bookmark_invalid_tip", "times", 0);
        if (maxTimesCache == -1){
            try {
                String cacheString = CMSService.getInstance().getParamConfig("cms_bookmark_invalid_tip_max_times", "5");
                // A non-numeric value throws here and falls back to 5 in the catch.
                maxTimesCache = Integer.valueOf(cacheString);
            }catch (Exception e){
                maxTimesCache = 5;
            }
        }

        // With the default maximum of 5, a stored count of 5 or more gives true and 4 gives false;
        // a configured maximum of 0 makes this true whenever the tip is enabled.
        return times >= maxTimesCache;
    }

    /**
     * 用收藏项内容打开网页（返回 true）或搜索页（返回 false）
     */
    public static boolean openSearchForBookmark(String query) {
        // URL-like input still goes through the "ai_cn" search template: every "%s" is replaced by
        // the URL-encoded query.
        if (UrlTypeResolver.resolveInputType(query) == URLUtil.InputType.URL) {
            WebWindowParams params = new WebWindowParams();
            // Uri.encode also escapes ":" and "/", so a query such as "a.com/b" is inserted as
            // "a.com%2Fb".
            String url = SearchEngineManager.instance.getSearchUrl("ai_cn").replace("%s", Uri.encode(query));
            // channel carries the full search URL, with from=kkframenew_bookmark appended.
            params.channel = URLUtil.addParam(url, "from", "kkframenew_bookmark");

            params.progressStyle = 1;
            params.sourceType = WebWindowParams.SOURCE_BOOKMARK;
            Map<String, String> extraParams;
            // Both variables point to the same map, so the two puts below also land in
            // params.extraParams.
            Map<String, String> extraParamsReal = extraParams = VelreRiaParams.parseBizParams(params.channel);
            extraParams.put("TOOLBAR_STYLE", "1");
            extraParams.put("BACK_BTN_STYLE", "0");
            params.extraParams = extraParamsReal;
            EventDispatcher.getInstance().postWindowMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            return true;
        } else {
            // Non-URL input is passed to the search page as typed, with the same toolbar and
            // back-button styles as the web path and a search_from tag.
            SearchPageController.SearchActionParam searchActionParam = new SearchPageController.SearchActionParam();
            searchActionParam.query = query;
            searchActionParam.pageMode = 1;
            searchActionParam.extraParams.put("TOOLBAR_STYLE", "1");
            searchActionParam.extraParams.put("BACK_BTN_STYLE", "0");
            searchActionParam.putParam("search_from", "kkframenew_bookmark");
            EventDispatcher.getInstance().postMessage(MessageIds.OPEN_SEARCH_PAGE, 0, 0, searchActionParam);
            return false;
        }
    }
}
