/*
 * Recognises links that should open a live room and turns them into LiveOpenParams. parseLiveUrl
 * takes one of two paths. A deeplink whose placement id is "evvevel" carries the room fields as
 * URL-encoded JSON in its extra data. Any other URL is matched by host and path against a
 * '|'-separated CMS list and carries the fields as query parameters. Both paths then copy the
 * link's remaining query parameters onto the H5 URL. interceptUrl runs this only when the
 * intercept switch is "1", and dispatches MSG_OPEN_LIVE when the result is valid.
 */
package app.evvevel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.QkLinkHelper;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.net.URLDecoder;
import java.util.Set;

/**
 * 云直播url处理.
 */
public class LiveUrlRouter {
    /**
     * 拦截url.
     *
     * @param url url
     * @return 是否有效
     */
    public static boolean interceptUrl(String url)  {
        String enable = CDParamsService.getInstance().getParamValue("evvevel_url_intercept_enable", "1");
        // Only the exact value "1" enables interception; the default keeps it on when the
        // parameter is absent.
        if (enable.equals("1")) {
            LiveOpenParams params = parseLiveUrl(url);
            if (params.isValid()) {
                // Returning true tells the caller that the URL was handled here.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LIVE, 0, 0, params);
                return true;
            }
        }
        return false;
    }

    /**
     * 解析云直播地址.
     *
     * @param url url
     * @return 直播参数
     */
    public static LiveOpenParams parseLiveUrl(String url)  {
        AdRequestParams params = QkLinkHelper.INSTANCE.parseDeeplink(url);
        LiveOpenParams openParams = new LiveOpenParams();
        if (params != null && "evvevel".equals(params.getPlacementId())) {
            openParams = new LiveOpenParams();
            openParams.setCallUrl(params.getRequestId());
            try {
                // If decoding or parsing fails, the fields stay null, so isValid returns false and
                // the link is not intercepted.
                JSONObject jo = JSON.parseObject(URLDecoder.decode(params.getExtraJson(), "UTF-8"));
                openParams.setLiveCid(jo.getString("live_cid"));
                openParams.setLiveRoomId(jo.getString("live_room_id"));
                openParams.setLiveBizId(jo.getString("biz_id"));
                openParams.setLiveH5Url(jo.getString("h5_url"));
            } catch (Throwable t) {
                Logger2.error("parseLiveOpenParams error", t);
            }

            String h5Url = openParams.getLiveH5Url();
            // The request id serves both as callUrl and as the source of query parameters for the
            // H5 URL.
            h5Url = appendQueryParams(Uri.parse(params.getRequestId()), h5Url);
            openParams.setLiveH5Url(h5Url);
        } else {
            // 同时判断 cms 配置的匹配路径
            boolean matched = false;
            if (!TextUtils.isEmpty(url)) {
                String matchUrl = CMSService.getInstance().getParamConfig("cms_evvevel_router_match_path", "search.example/interact/live.html");
                String[] parray = null;
                if (matchUrl != null) {
                    parray = matchUrl.split("\\|");
                    if (parray != null && parray.length <= 0) {
                        parray = null;
                    }
                }
                if (parray != null) {
                    Uri uri = Uri.parse(url);
                    String matchPrefix = uri.getHost() + uri.getPath();
                    for (String p : parray) {
                        if (TextUtils.equals(matchPrefix, p)) {
                            matched = true;
                            break;
                        }
                    }
                }
            }
            if (matched) {
                openParams.setCallUrl(url);
                Uri uri = Uri.parse(url);
                openParams.setLiveCid(uri.getQueryParameter("live_cid"));
                openParams.setLiveRoomId(uri.getQueryParameter("live_room_id"));
                openParams.setLiveBizId(uri.getQueryParameter("biz_id"));
                openParams.setLiveH5Url(uri.getQueryParameter("h5_url"));

                String h5Url = openParams.getLiveH5Url();
                h5Url = appendQueryParams(uri, h5Url);
                openParams.setLiveH5Url(h5Url);
            }
        }
        return openParams;
    }

    /**
     * Copies every query parameter of uri except h5_url and live_cid onto dstUrl. For example,
     * ?live_cid=1&live_room_id=2&h5_url=H&from=x yields H with live_room_id=2 and from=x appended.
     */
    private static String appendQueryParams(Uri uri, String dstUrl)  {
        Set<String> queryNames = uri.getQueryParameterNames();
        for (String name : queryNames) {
            if ((!StringUtils2.equalsNullSafe("h5_url", name) &&
                    !StringUtils2.equalsNullSafe("live_cid", name)) ||
                    (StringUtils2.equalsNullSafe("live_room_id", name) ||
                    StringUtils2.equalsNullSafe("biz_id", name))) {
                dstUrl = URLUtil.appendQueryParam(dstUrl, name, uri.getQueryParameter(name), true);
            }
        }
        return dstUrl;
    }
}
