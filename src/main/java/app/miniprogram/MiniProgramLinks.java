package app.miniprogram;

import android.text.TextUtils;

import com.uc.miniprogram.model.MiniProgramInfo;

import app.util5.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MiniProgramLinks {

    /**
     * Only non-empty optional fields are added. id, clientid and appid go in unencoded, and name
     * and entry are added even when empty or null.
     */
    private static Map<String, String> buildParams(MiniProgramInfo info, boolean isAutoPlayLogin) {
        HashMap<String, String> params = new HashMap<>();
        if (info != null) {
            String gameId = info.id;
            MiniProgramLog.logDebug("getGameDeepLink gameId=" + gameId);
            params.put("id", gameId);
            params.put("clientid", info.clientId);
            params.put("appid", info.appId);
            // Values are encoded here because appendQueryParam inserts them verbatim;
            // double-encoding would follow from encoding them again later.
            params.put("name", urlEncode(info.appName));
            if (StringUtils2.isNotEmpty(info.zipUrl)) {
                params.put("zip_url", urlEncode(info.zipUrl));
            }
            if (StringUtils2.isNotEmpty(info.appIcon)) {
                params.put("icon", urlEncode(info.appIcon));
            }
            params.put("entry", urlEncode(info.entry));
            if (StringUtils2.isNotEmpty(info.appUrl)) {
                params.put("url", urlEncode(info.appUrl));
            }
            if (StringUtils2.isNotEmpty(info.window)) {
                params.put("window", urlEncode(info.window));
            }
            if (StringUtils2.isNotEmpty(info.pageEntrance)) {
                params.put("entrance", urlEncode(info.pageEntrance));
            }
            if (StringUtils2.isNotEmpty(info.launchOptionsQuery)) {
                params.put("launch_query", urlEncode(info.launchOptionsQuery));
            }
        }
        if (isAutoPlayLogin) {
            // Added even when info is null, so the result can hold only "cr".
            params.put("cr", "1");
        }
        return params;
    }

    public static String buildDeepLink(MiniProgramInfo info, boolean isAutoPlayLogin) {
        String url = buildLaunchUrl(info, isAutoPlayLogin);
        // Uses the platform default charset overload of URLEncoder.encode, unlike urlEncode below,
        // which forces UTF-8.
        String result = "qklink://www.app.example/b20b84fd735a8dd3f7541129bacc4e9a?action=open_url&url=" + URLEncoder.encode(url);
        return result;
    }

    public static String buildLaunchUrl(MiniProgramInfo info, boolean isAutoPlayLogin) {
        Map<String, String> params = buildParams(info, isAutoPlayLogin);

        String url = "qklink://miniprogram?action=launch&module=qk_miniprogram";

        // HashMap iteration order is unspecified, so parameter order in the URL can vary between
        // runs.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url = UrlUtils.appendQueryParam(url, entry.getKey(), entry.getValue());
        }

        return url;
    }

    /**
     * Empty or null text is returned as is, so a null stays null.
     */
    public static String urlEncode(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                text = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return text;
    }

}
