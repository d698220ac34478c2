/*
 * Turns a minigame launch link into a MiniGameInfo and decides whether that info carries enough to
 * start a game. parseLaunchUri copies the query parameters into info fields, keeps the fragment
 * text after "init_params=" as extraJson, and URL-decodes launch_query a second time. isLaunchable
 * then requires a game id for offline games and a client id otherwise. MiniGameLauncher calls the
 * two in that order.
 */
package app.core2;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.minigame.model.MiniGameInfo;

import java.net.URLDecoder;

import app.util5.StringUtils2;
import app.util9.MiniGameLog;

public class MiniGameUrlParser {

    public static boolean isLaunchable(MiniGameInfo info) {
        if (info == null) {
            return false;
        } else if (info.isOffline()) {
            // Offline games are checked by gameId, all others by clientId.
            return !TextUtils.isEmpty(info.gameId);
        } else {
            return !TextUtils.isEmpty(info.clientId);
        }
    }

    public static MiniGameInfo parseLaunchUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Uri data = Uri.parse(uri);
        MiniGameInfo info = null;
        // A link with another scheme or host yields null rather than a partly filled info.
        if (data != null && ("uc".equals(data.getScheme()) || "uclink".equals(data.getScheme())) && "minigame".equals(data.getHost())) {
            info = new MiniGameInfo();
            // getQueryParameter returns a decoded value, or null when the parameter is absent, so
            // missing fields stay null.
            info.appId = data.getQueryParameter("appid");
            info.clientId = data.getQueryParameter("clientid");
            info.appUrl = data.getQueryParameter("game_url");
            info.zipUrl = data.getQueryParameter("game_zip_url");
            info.appIcon = data.getQueryParameter("game_icon");
            info.appName = data.getQueryParameter("game_name");
            info.gameId = data.getQueryParameter("gameid");
            info.launchOptionsQuery = data.getQueryParameter("launch_query");
            info.entry = data.getQueryParameter("entry");
            info.bizId = data.getQueryParameter("biz_id");
            info.bizData = data.getQueryParameter("biz_data");
            String fragment = data.getFragment();
            // 12 is the length of "init_params="
            if (!TextUtils.isEmpty(fragment) && fragment.startsWith("init_params=")) {
                // Uri.getFragment returns the decoded fragment, so extraJson holds decoded text.
                info.extraJson = fragment.substring(12);
            }
            try {
                if (StringUtils2.isNotEmpty(info.launchOptionsQuery)) {
                    // A second decode on top of getQueryParameter's own. If an escape is
                    // malformed, decode throws, the error is logged, and the once-decoded value is
                    // kept.
                    info.launchOptionsQuery = URLDecoder.decode(info.launchOptionsQuery, "UTF-8");
                }
            } catch (Exception e) {
                MiniGameLog.error("parse launch_query error", e);
            }
        }
        return info;
    }
}
