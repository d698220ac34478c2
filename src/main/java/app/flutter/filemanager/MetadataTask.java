/*
 * Collects a video's duration and metadata map on a worker thread and posts both as a
 * MapReplyTask.
 */
package app.flutter.filemanager;

import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class MetadataTask implements Runnable {
    public final String path;
    public final MethodChannel.Result result;

    public MetadataTask(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }

    @Override
    public final void run() {
        String duration = "";
        Map<String, Object> hashMap = new HashMap<>();
        try {
            String videoPath = this.path;
            // The duration is held in a local and published only after the metadata call succeeds,
            // so a failure in either call sends an empty duration string.
            String valueOf = String.valueOf(VideoThumbnailHelper.getDuration(videoPath));
            // If getVideoMetadata throws, duration stays empty while hashMap keeps the empty map.
            hashMap = VideoThumbnailHelper.getVideoMetadata(videoPath);
            duration = valueOf;
        } catch (Exception unused) {
        }
        ThreadManager.post(2, new MapReplyTask(duration, hashMap, this.result));
    }
}
