/*
 * Adds an "iconPath" entry to each login map whose "signon_realm" has a known favicon, then posts
 * the same list back to Flutter.
 */
package app.oblano;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.favico.FavIcoManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public final class IconFiller implements Runnable {

    public final List list;
    public final MethodChannel.Result result;

    public IconFiller(List list, MethodChannel.Result result) {
        this.list = list;
        this.result = result;
    }

    @Override
    public final void run() {

        // The raw list is treated as maps of strings without a check, so a non-map element fails
        // with ClassCastException in the loop. The maps are changed in place, not copied.
        List<Map<String, String>> returnList = list;
        for (Map<String, String> map : returnList) {

            if (map == null || TextUtils.isEmpty(map.get("signon_realm"))) {
                continue;
            }

            String iconPath = FavIcoManager.getInstance().getIconPath(map.get("signon_realm"));
            if (!TextUtils.isEmpty(iconPath)) {
                map.put("iconPath", iconPath);
            }
        }

        ThreadManager.post(2, () -> result.success(returnList));
    }
}
