/*
 * Lazily created singleton MediaPlayerFactory for the UC webview that hands out players and
 * controllers backed by WebMediaPlayerManager. It stays disabled until init stores the settings
 * and sets enabled. Before that, valid reports false and create returns null. create rewrites the
 * URL and reads feature flags from the attribute string. createMediaController applies optional
 * Bundle settings to the shared player, including attaching a custom config once both a cid and a
 * biz are found.
 */
package app.webplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util5.StringUtils2;
import app.video.VideoUtil;

import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;
import com.alrivik.feature.video.player.customize.CustomizeConfigManager;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebMediaPlayerManager;

import java.util.Objects;

public class UcMediaPlayerFactory extends MediaPlayerFactory {

    /**
     * Set by init and passed to every core player; create never uses it while it is still unset,
     * because enabled is false until then.
     */
    private Settings settings;

    private boolean enabled;

    @Override
    public boolean valid() {
        return enabled;
    }

    @Nullable
    @Override
    public MediaController createMediaController(int videoType,Context context, Object data) {
        WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(videoType,true);
        Objects.toString(webMediaPlayer);
        if (webMediaPlayer != null) {
            if (data instanceof Bundle){
                Bundle bundle = (Bundle) data;
                // Only a Boolean under this key changes keep-playing; other types or a missing key
                // leave it as it is.
                Object isKuying = bundle.get("is_kuying");
                if (isKuying instanceof Boolean) {
                    webMediaPlayer.setKeepPlaying((Boolean) isKuying);
                }
                String title = bundle.getString("title");
                // The title is not pushed to a delegated page, and empty titles are skipped.
                if (!TextUtils.isEmpty(title) && !webMediaPlayer.isDelegatedPage()) {
                    webMediaPlayer.updateWebTitle(title);
                }
                // "controls_type" is a comma-separated list of key:value pairs
                Object type = bundle.get("controls_type");
                if (type instanceof String) {
                    // For example, "cid:12,biz:video" yields cid "12" and biz "video". Entries
                    // that do not split into exactly two parts are ignored, and a later duplicate
                    // key overwrites an earlier one until both keys are set.
                    String[] typeList = StringUtils2.split2((String)type,",");
                    String cid = null;
                    String biz = null;
                    for (int i = 0; i < typeList.length; i++) {
                        if (!TextUtils.isEmpty(typeList[i])) {
                            String[] map = StringUtils2.split2(typeList[i],":");
                            if (map.length == 2 && TextUtils.equals(map[0],"cid") && !TextUtils.isEmpty(map[1])) {
                                cid = map[1];
                            } else if (map.length == 2 && TextUtils.equals(map[0],"biz") && !TextUtils.isEmpty(map[1])) {
                                biz = map[1];
                            }
                            // Checking inside the loop attaches as soon as both values are known,
                            // and the break makes that happen at most once per call.
                            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(biz)) {
                                CustomizeConfigManager.getInstance().attach(webMediaPlayer,webMediaPlayer.getWebUrlValue(),cid,biz);
                                break;
                            }
                        }
                    }
                }
            }
            return webMediaPlayer.getMediaController();
        }
        return null;
    }

    @Nullable
    @Override
    public MediaPlayer create(int videoType,Context context, String attributes, boolean miniPlayer,boolean fullPage,String url) {
        // A full-page request, or any request before init, gets null so no player is created.
        if (!enabled || fullPage) {
            return null;
        }
        // The URL is rewritten by VideoUtil.toCachedFileUrl before it reaches the core player.
        url = VideoUtil.toCachedFileUrl(url);
        // The flags are substring tests on the attribute string, and getPlayer gets the negation
        // of the use-h5-controls flag.
        boolean useH5Controls = attributes.contains("use-h5-controls");
        WebMediaPlayer webMediaPlayer = WebMediaPlayerManager.getInstance().getPlayer(videoType,!useH5Controls);
        Objects.toString(webMediaPlayer);
        if (webMediaPlayer != null) {
            // The presenter is only switched on here; it is never switched off in this method.
            if (attributes.contains("disable-record-history")) {
                webMediaPlayer.setPresenterEnabled(true);
            }
            boolean notLimitPlay = attributes.contains("not-limit-play");
            return webMediaPlayer.createCorePlayer(settings,url,miniPlayer,useH5Controls,notLimitPlay);
        }
        return null;
    }

    @Override
    public void init(Context context, Settings settings, String proxyUrl) {
        this.settings = settings;
        enabled = true;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates INSTANCE lazily
     * and exactly once.
     */
    private static class InstanceHolder {
        static UcMediaPlayerFactory INSTANCE = new UcMediaPlayerFactory();
    }

    public static UcMediaPlayerFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
