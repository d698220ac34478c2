/*
 * Holds at most one prepared QkVFVideoPlayer in a lazily created singleton. initFromJson builds
 * and prepares the player, and takePlayer hands it over once and then clears it.
 */
package solvirex.preload;

import android.text.TextUtils;

import app.context2.AppContextHolder;

import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;

import org.json.JSONObject;

/**
 * 全局缓存 预加载的播放器
 */
public class PendingPlayer {

    private QkVFVideoPlayer player;
    private String url;

    PendingPlayer(ConstructorToken token) {
    }

    public static PendingPlayer getInstance() {
        return Holder.instance;
    }

    public QkVFVideoPlayer takePlayer() {
        QkVFVideoPlayer p = player;
        player = null;
        url = null;
        // Ownership passes to the caller. The fields are cleared even when the player is discarded
        // because it has no config.
        return p != null && p.getPlayerConfig() != null ? p : null;
    }

    public void initFromJson(JSONObject item) {
        url = item.optString("videoUrl");
        // seek is in seconds and is converted to milliseconds below, so 2.5 becomes 2500. Without
        // a positive seek no player is created, although url is still stored.
        double seek = item.optDouble("seek", 0);
        if (seek > 0 && !TextUtils.isEmpty(url)) {
            player = new QkVFVideoPlayer(AppContextHolder.getContext());
            player.setUrl(url);
            player.seekTo((int) (seek * 1000));
            player.prepare(10);
        }
    }

    private static class Holder {
        static PendingPlayer instance = new PendingPlayer(null);
    }

}
