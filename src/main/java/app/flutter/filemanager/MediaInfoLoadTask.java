/*
 * Reads a local m3u8 playlist and reports its footprint to Flutter. It totals the bytes of the
 * playlist plus every segment file that exists, sums segment durations in milliseconds, and
 * collects the distinct directories holding those segments. The figures are packed into a
 * VideoDetails and posted as a MediaInfoReplyTask, which turns a null VideoDetails into an error
 * reply. Details stay null when the playlist file is missing, cannot be read or parsed, or any
 * step throws.
 */
package app.flutter.filemanager;

import android.text.TextUtils;

import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper.VideoDetails;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import m3u8.M3U8Parser;

public final class MediaInfoLoadTask implements Runnable {
    public final String path;
    public final MethodChannel.Result result;

    public MediaInfoLoadTask(String path, MethodChannel.Result result) {
        this.path = path;
        this.result = result;
    }

    @Override
    public final void run() {
        int i;
        String playlistPath = this.path;
        File file = new File(playlistPath);
        VideoDetails videoDetails = null;
        if (file.exists()) {
            // The playlist's own size is the starting total; sizes of segment files found on disk
            // are added to it.
            long length = file.length();
            HashSet hashSet = new HashSet();
            long durationMs = 0;
            String errorMessage = "";
            try {
                byte[] readBytes = M3U8Parser.readBytes(new FileInputStream(playlistPath));
                if (readBytes != null) {
                    M3u8Playlist parsePlaylist = M3U8Parser.parsePlaylist(readBytes, false);
                    if (parsePlaylist != null) {
                        List<M3U8Segment> segments = parsePlaylist.getSegments();
                        // An empty or absent segment list is not an error: the reply then carries
                        // only the playlist size, zero duration and no directories.
                        if (segments != null && !segments.isEmpty()) {
                            int segmentIndex = 0;
                            while (segmentIndex < segments.size()) {
                                M3U8Segment m3U8Segment = segments.get(segmentIndex);
                                File segmentFile = new File(M3U8Parser.resolveSegmentPath(playlistPath, m3U8Segment.getURI()));
                                if (segmentFile.exists()) {
                                    i = segmentIndex;
                                    length += segmentFile.length();
                                    // The HashSet keeps each parent directory once; segments
                                    // /v/a/1.ts and /v/a/2.ts add only /v/a.
                                    hashSet.add(segmentFile.getParent());
                                } else {
                                    i = segmentIndex;
                                }
                                // Duration is counted even for segments missing on disk. Each
                                // segment is cut to whole milliseconds before adding; e.g. 9.9996
                                // s adds 9999.
                                durationMs += (int) (m3U8Segment.getDuration() * 1000.0d);
                                segmentIndex = i + 1;
                            }
                        }
                    } else {
                        errorMessage = "playList == null";
                    }
                } else {
                    errorMessage = "m3u8Data == null";
                }
            } catch (Exception e2) {
                errorMessage = TextUtils.isEmpty(e2.getMessage()) ? e2.toString() : e2.getMessage();
            }
            // Any error message cancels the details; an exception without a message is described
            // by its class name, so it also counts as a failure.
            if (TextUtils.isEmpty(errorMessage)) {
                videoDetails = new VideoDetails();
                videoDetails.sizeBytes = length;
                // The lastModified field carries the summed duration, which MediaInfoReplyTask
                // reads back as duration.
                videoDetails.lastModified = durationMs;
                videoDetails.tags = new ArrayList(hashSet);
            }
        }
        ThreadManager.post(2, new MediaInfoReplyTask(videoDetails, this.result));
    }
}
