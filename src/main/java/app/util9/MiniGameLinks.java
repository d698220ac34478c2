/*
 * Turns a MiniGameInfo into a launch deep link: game fields are collected into a map, appended as
 * URL-encoded query parameters to an inner applink, and the whole inner link is then encoded into
 * the url parameter of an outer open_url link. A null info still yields a link carrying only the
 * fixed action and module, plus cr=1 when requested.
 */
package app.util9;

import com.uc.minigame.model.MiniGameInfo;

import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MiniGameLinks {
    public static String buildDeepLink(MiniGameInfo miniGameInfo, boolean needModifyIcon) {
        // HashMap iteration order is unspecified, so the order of query parameters in the result
        // can differ from the order in which they are put.
        HashMap<String, String> map = new HashMap<>();
        if (miniGameInfo != null) {
            String gameId = miniGameInfo.gameId;
            MiniGameLog.debug("getGameDeepLink gameId=" + gameId);
            map.put("gameid", gameId);
            map.put("clientid", miniGameInfo.clientId);
            map.put("appid", miniGameInfo.appId);
            map.put("game_name", miniGameInfo.appName);
            map.put("game_icon", miniGameInfo.appIcon);
            map.put("entry", miniGameInfo.entry);
            // game_url is left out entirely when appUrl is null or empty, whereas the other fields
            // are added even when null.
            if (StringUtils2.isNotEmpty(miniGameInfo.appUrl)) {   //url不为空，则取url
                map.put("game_url", miniGameInfo.appUrl);
            }
        }

        if (needModifyIcon) {
            map.put("cr", "1");
        }

        String cardUrl = "applink://minigame?action=launch&module=uc_minigame";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (StringUtils2.isEmpty(cardUrl) || StringUtils2.isEmpty(key)) {
                continue;
            }
            String tempAnchor = null;
            boolean hasFrag = false;
            //处理锚点
            int index = cardUrl.indexOf("#");
            // Any fragment is cut off before appending and re-attached after, so parameters always
            // land in the query part.
            if (index > 0) {
                hasFrag = true;
                tempAnchor = cardUrl.substring(index);
                cardUrl = cardUrl.substring(0, index);
            }
            // 根据有没有?选择拼接？ or &
            if (cardUrl.indexOf("?") < 0) {
                // Each value is encoded here, and the finished cardUrl is encoded again below.
                cardUrl += ("?" + key + "=" + (value == null ? "" : URLEncoder.encode(value)));
            } else {
                // A null value becomes an empty parameter, for example "&entry=".
                cardUrl += ("&" + key + "=" + (value == null ? "" : URLEncoder.encode(value)));
            }
            //把锚点联接上去
            if (hasFrag) {
                cardUrl += tempAnchor;
            }
        }

        // Worked example of the double encoding: an appName of "My Game" is first encoded to
        // My+Game, then here the plus becomes %2B, giving My%2BGame in the final link.
        String schema = "applink://www.browser.example/b20b84fd735a8dd3f7541129bacc4e9a?action=open_url&url=" + URLEncoder.encode(cardUrl);
        return schema;
    }
}
