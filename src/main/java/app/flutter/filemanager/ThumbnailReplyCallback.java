/*
 * Turns a thumbnail outcome into a Flutter reply: a non-empty path is returned as success, while
 * an empty or null path becomes the error get_video_thumb_error carrying the given error text.
 */
package app.flutter.filemanager;

import android.text.TextUtils;

import com.alrivik.feature.flutter.plugin.filemanager.ThumbnailLoader.ThumbnailCallback;

import io.flutter.plugin.common.MethodChannel;

public final class ThumbnailReplyCallback implements ThumbnailCallback {
    public final MethodChannel.Result result;

    public ThumbnailReplyCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onThumbnailReady(String path, String error) {
        if (!TextUtils.isEmpty(path)) {
            this.result.success(path);
        } else {
            this.result.error("get_video_thumb_error", error, null);
        }
    }
}
