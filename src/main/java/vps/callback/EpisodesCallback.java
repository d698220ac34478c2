/*
 * Asynchronous result for an episode request: either a non-null list of episode info or a VPS
 * error.
 */
package vps.callback;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import java.util.List;

/**
 * @desc : 分集回调
 */
public interface EpisodesCallback {
    void onEpisodesLoaded(@NonNull List<EpisodesInfo> episodes);
    void onError(VpsError error);
}
