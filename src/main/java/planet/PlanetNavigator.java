/*
 * Builds planet page URLs on a configurable host and opens them by sending an OPEN_WEB_WINDOW
 * message with WebWindowParams whose channel is the URL. The home page and user profile go through
 * openUrl, which sets isPinned, while note detail sends its own params without it. setHost
 * replaces the host only with a non-empty string, and every URL built after that uses the new
 * host. The class is a lazily created singleton.
 */
package planet;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.seltarel.data.note.NoteItem;
import com.seltarel.data.note.Recommendation;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 星球内部页面跳转管理类
 *
 */
public class PlanetNavigator {
    /**
     * volatile lets the double-checked getInstance publish the object fully; the lock is taken
     * only while instance is still null.
     */
    private volatile static PlanetNavigator instance;
    /**
     * Read on every URL build, so setHost affects only URLs built afterwards.
     */
    private String host = "planet.app.example";

    /**
     * 获取单例实例
     */
    public static PlanetNavigator getInstance() {
        if (instance == null) {
            synchronized (PlanetNavigator.class) {
                if (instance == null) {
                    instance = new PlanetNavigator();
                }
            }
        }
        return instance;
    }

    private PlanetNavigator() {
    }

    public String getHost() {
        return host;
    }

    /**
     * 打开星球主页
     */
    public void openPlanetHome() {
        // This query is joined as plain text and so is written already percent-encoded, whereas
        // the Uri.Builder methods below encode their values themselves.
        String url = "https://" + host + "/blm/planet-fe-947/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AS_BAR_MODE%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3AIMMERSIVE%401%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3Aqk_long_clk%400&entry=planet";
        openUrl(url);
    }

    /**
     * 打开笔记详情页
     *
     * @param noteItem    笔记数据
     * @param channelId   用户当前的星球频道id
     * @param from        从哪里打开的
     * @param isOpenReply 是否携带热评id
     */
    public void openNoteDetail(NoteItem noteItem, String channelId, String from, boolean isOpenReply) {
        // Any exception while building or sending the URL is logged, so a note with bad data
        // just fails to open.
        try {
            Uri.Builder uriBuilder = new Uri.Builder();
            // Query parameters are appended in this order; item_id is empty when the note has no
            // recommendation.
            uriBuilder.scheme("https")
                    .authority(host)
                    .appendPath("blm")
                    .appendPath("planet-fe-947")
                    .appendPath("detail")
                    .appendQueryParameter("uc_biz_str", "OPT:BACK_BTN_STYLE@0|OPT:IMMERSIVE@1|OPT:NIGHT_MODE_MASK@1|OPT:W_PAGE_REFRESH@0|OPT:W_ENTER_ANI@1|OPT:qk_long_clk@0|OPT:WEB_MENU_DISABLE@1|qk_enable_gesture:false|OPT:FORCE_USER_SELECT@1")
                    .appendQueryParameter("webCompass", "true")
                    .appendQueryParameter("entry", "navi_planet_accurate")
                    .appendQueryParameter("from", from)
                    .appendQueryParameter("note_id", noteItem.getNoteId()) // 笔记id
                    .appendQueryParameter("item_id", noteItem.getRecommendation() != null ? noteItem.getRecommendation().getId() : "")
                    .appendQueryParameter("planet_id", noteItem.getPlanetId()) // 笔记所属球id
                    .appendQueryParameter("from_channel_id", channelId) // 用户当前的星球频道id
                    .appendQueryParameter("autofoucs", "1")
                    .appendQueryParameter("mine_back", "1")
                    .appendQueryParameter("net_agency_mode", "scheme");
            // 需要定位评论时携带热评id
            if (isOpenReply) {
                // Without a hot comment the parameter is still added, with an empty value.
                uriBuilder.appendQueryParameter("comment", noteItem.getHotComment() != null ? noteItem.getHotComment().getCommentId() : "");
            }
            // 有推荐信息时携带reco_id和item_type
            if (noteItem.getRecommendation() != null) {
                uriBuilder.appendQueryParameter("reco_id", noteItem.getRecommendation().getRecoid())
                        .appendQueryParameter("item_type", String.valueOf(noteItem.getRecommendation().getItemType()));
            }
            String url = uriBuilder.build().toString();
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = url;
            // Sent directly rather than through openUrl, so isPinned keeps the WebWindowParams
            // default and the empty-URL check is skipped.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        } catch (Exception e) {
            Log.e("PlanetNavigator", "Failed to open note detail", e);
        }
    }

    /**
     * Builds the user page URL with the same option string as note detail but with entry set to
     * navi, and sends the entry argument as from. There is no catch here, so a builder exception
     * reaches the caller.
     */
    public void openUserProfile(String authorId,String planetId,String channelId,String entry){
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https")
                .authority(host)
                .appendPath("blm")
                .appendPath("planet-fe-947")
                .appendPath("user");

        uriBuilder
                .appendQueryParameter("uc_biz_str", "OPT:BACK_BTN_STYLE@0|OPT:IMMERSIVE@1|OPT:NIGHT_MODE_MASK@1|OPT:W_PAGE_REFRESH@0|OPT:W_ENTER_ANI@1|OPT:qk_long_clk@0|OPT:WEB_MENU_DISABLE@1|qk_enable_gesture:false|OPT:FORCE_USER_SELECT@1")
                .appendQueryParameter("webCompass", "true")
                .appendQueryParameter("entry", "navi")
                .appendQueryParameter("from", entry)
                .appendQueryParameter("from_channel_id", channelId)
                .appendQueryParameter("planet_id", planetId)
                .appendQueryParameter("author_id", authorId)
                .appendQueryParameter("mine_back", "1")
                .appendQueryParameter("net_agency_mode", "scheme");
        String url = uriBuilder.build().toString();
        openUrl(url);
    }

    public void openUrl(String url) {
        // Null or empty URLs are dropped without sending a message.
        if (url != null && !TextUtils.isEmpty(url)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = url;
            // Only URLs opened through this method are marked pinned.
            webWindowParams.isPinned = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
    }

    public void setHost(String str) {
        // Null or empty input leaves the current host unchanged.
        if (!TextUtils.isEmpty(str)) {
            host = str;
        }
    }

}
