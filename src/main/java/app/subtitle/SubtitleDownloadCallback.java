/*
 * Connects one download-URL POST to its manager and subtitle info. An error goes to
 * onRequestFailed and a response body goes to handleDownloadUrlResponse, and both clear the fid's
 * requesting flag.
 */
package app.subtitle;

import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

class SubtitleDownloadCallback extends RequestCallback {
    final SubtitleCacheManager owner;
    final VideoSubtitleInfo info;

    SubtitleDownloadCallback(SubtitleCacheManager manager, VideoSubtitleInfo subtitleInfo) {
        owner = manager;
        info = subtitleInfo;
    }

    @Override
    protected void onError(int code, String message) {
        SubtitleCacheManager.onRequestFailed(owner, code, message, info);
    }

    @Override
    protected void onSuccess(String response) {
        SubtitleCacheManager.handleDownloadUrlResponse(owner, response, info);
    }
}
