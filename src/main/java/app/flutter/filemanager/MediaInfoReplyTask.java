/*
 * Turns a VideoDetails into the Flutter reply. null becomes the error getM3U8Info_error with the
 * message get failed; otherwise the reply is a map of size, duration and tfDirs taken from
 * sizeBytes, lastModified and tags.
 */
package app.flutter.filemanager;

import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper.VideoDetails;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class MediaInfoReplyTask implements Runnable {
    public final VideoDetails info;
    public final MethodChannel.Result result;

    public MediaInfoReplyTask(VideoDetails videoDetails, MethodChannel.Result result) {
        this.info = videoDetails;
        this.result = result;
    }

    @Override
    public final void run() {
        VideoDetails videoDetails = this.info;
        MethodChannel.Result result = this.result;
        if (videoDetails == null) {
            result.error("getM3U8Info_error", "get failed", null);
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("size", videoDetails.sizeBytes);
        // duration is read from lastModified, which MediaInfoLoadTask fills with milliseconds of
        // playback, not a timestamp.
        hashMap.put("duration", videoDetails.lastModified);
        hashMap.put("tfDirs", videoDetails.tags);
        result.success(hashMap);
    }
}
