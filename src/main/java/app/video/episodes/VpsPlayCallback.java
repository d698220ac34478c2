/*
 * Turns the VPS play-URL answer for one episode into a PlayUrlCallback result, which is handed to
 * ThreadManager.post rather than called directly; a null listener gets nothing.
 */
package app.video.episodes;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo;
import com.ucweb.common.util.thread.ThreadManager;

import collection.CollectionUtils;
import vps.callback.StringListCallback;

import java.util.ArrayList;

class VpsPlayCallback implements StringListCallback {
    final PlayUrlCallback callback;
    final EpisodesItemInfo item;

    VpsPlayCallback(EpisodeManager manager, PlayUrlCallback callback, EpisodesItemInfo episodesItemInfo) {
        this.callback = callback;
        this.item = episodesItemInfo;
    }

    @Override
    public void onError(VpsError error){
        String url = item.url;
        PlayUrlCallback vpsCallback = callback;
        if (vpsCallback != null) {
            ThreadManager.post(2, () -> vpsCallback.onPlayUrlResolved(false, url, null, null));
        }
    }
    @Override
    public void onSuccess(String videoType, @NonNull ArrayList<String> urlsList) {
        // An empty list is treated as an error, so the listener sees failure rather than an index
        // error.
        if (CollectionUtils.isEmpty(urlsList)) {
            onError(VpsError.VPS_EPISODES_LIST_SIZE_ZERO);
        } else {
            String url = item.url;
            // Only the first URL is used, and the title joins name and type: "Episode 5" and "mp4"
            // give "Episode 5_mp4".
            String playUrl = urlsList.get(0);
            String title = item.name + "_" + videoType;
            PlayUrlCallback vpsCallback = callback;
            if (vpsCallback != null) {
                ThreadManager.post(2, () -> vpsCallback.onPlayUrlResolved(true, url, playUrl, title));
            }
        }
    }
}
