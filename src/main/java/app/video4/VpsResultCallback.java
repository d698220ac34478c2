/*
 * Carries the arguments of one openVideo call across an asynchronous VPS request. On success it
 * passes them, with the first returned video URL, to VideoPlaybackManager.showWindow.
 */
package app.video4;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import vps.callback.ResultCallback;

import java.util.ArrayList;

class VpsResultCallback implements ResultCallback {
    final String pageUrl;
    final String posterUrl;
    final Bundle stats;
    final String title;
    final String type;
    final VideoPlaybackManager manager;

    VpsResultCallback(VideoPlaybackManager videoPlaybackManager, String type, String pageUrl, String posterUrl, String title, Bundle stats) {
        this.manager = videoPlaybackManager;
        this.type = type;
        this.pageUrl = pageUrl;
        this.posterUrl = posterUrl;
        this.title = title;
        this.stats = stats;
    }

    @Override // vps.callback.ResultCallback
    public void onError(String url, VpsError vpsError, ArrayList<String> list) {
    }

    @Override // vps.callback.ResultCallback
    public void onSuccess(String url, @NonNull ArrayList<String> videoUrls, ArrayList<String> extraList) {
        // A null or empty list ends the call without showing anything, so the manager's current
        // presenter stays in place.
        if (videoUrls == null || videoUrls.size() <= 0) {
            return;
        }
        // Example: with three URLs returned, the first is shown; the others and extraList are not
        // used.
        String videoUrl = videoUrls.get(0);
        this.manager.showWindow(this.type, videoUrl, this.pageUrl, this.posterUrl, this.title, this.stats);
    }
}
