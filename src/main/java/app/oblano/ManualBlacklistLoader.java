/*
 * Loads the logged-in user's manual blacklist from preferences and returns it to Flutter as a list
 * of maps. Each map holds a "host" and, when a favicon path is found, an "iconPath". When nobody
 * is logged in the reply is an empty list.
 */
package app.oblano;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.webwindow.favico.FavIcoManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;

public final class ManualBlacklistLoader implements Runnable {
    public final MethodChannel.Result result;

    public ManualBlacklistLoader(final MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        ArrayList<String> blackList = new ArrayList<>();

        if (AccountManager.getInstance().isLoggedIn()) {
            String uid = AccountManager.getInstance().getUid();
            String list = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
            // Hosts are stored as one "&"-joined string, so "a.com&b.com" becomes ["a.com",
            // "b.com"]. String.split drops trailing empty parts, so "a.com&" yields only
            // ["a.com"].
            if (!TextUtils.isEmpty(list)) {
                if (list.contains("&")) {
                    Collections.addAll(blackList, list.split("&"));
                } else {
                    blackList.add(list);
                }
            }
        }

        // The log line carries the host count after splitting.
        SaveFormLog.log("FormDataManualBlacklistHelper getManualBlacklist:" + blackList.size());

        List<Map<String, String>> returnList = new ArrayList<>();
        for (String s : blackList) {
            Map<String, String> map = new HashMap<>();
            map.put("host", s);
            // The icon lookup uses the bare host string exactly as stored.
            String iconPath = FavIcoManager.getInstance().getIconPath(s);
            if (!TextUtils.isEmpty(iconPath)) {
                map.put("iconPath", iconPath);
            }
            returnList.add(map);
        }

        ThreadManager.post(2, () -> result.success(returnList));
    }
}
