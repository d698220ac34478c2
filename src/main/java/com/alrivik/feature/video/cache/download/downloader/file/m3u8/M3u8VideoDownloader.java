package com.alrivik.feature.video.cache.download.downloader.file.m3u8;

import android.text.TextUtils;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import m3u8.M3U8Parser;
import videotask.M3u8TsSubTask;
import videotask.VideoCacheTask;

/**
 * Caches an m3u8 video task segment by segment: reads the task's playlist (a master playlist is followed to its first
 * variant stream), stores one ts entry per segment (status -1, file "index.ts" in the task's folder) and starts a
 * silent download for each. The task is then ts_downloading with cache type 1, the form M3u8TaskController resumes
 * from its stored ts entries. Runs on the calling thread, which must not be the main thread.
 */
public class M3u8VideoDownloader {

    private static final M3u8VideoDownloader INSTANCE = new M3u8VideoDownloader();

    public static M3u8VideoDownloader getInstance() {
        return INSTANCE;
    }

    public void startDownload(VideoCacheTask task) {
        start(task);
    }

    public void start(VideoCacheTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return;
        }
        VideoCacheDatabaseManager db = VideoCacheDatabaseManager.getInstance();
        String playlistUrl = task.getUrl();
        List<M3U8Segment> segments = readSegments(playlistUrl);
        String variant = M3U8Parser.findVariantUri(segments);
        if (variant != null) {
            playlistUrl = M3U8Parser.resolveUrl(playlistUrl, variant);
            segments = readSegments(playlistUrl);
        }
        if (segments == null || segments.isEmpty()) {
            task.setStatus("ts_failed");
            task.setUpdateTime(new Date());
            db.updateTask(task, null);
            return;
        }

        String dir = task.getFilePath();
        M3U8Parser.ensureDir(dir);
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("biz_type", "video_cache");
        statParams.put("biz_stype", "m3u8_ts");
        int index = 0;
        for (M3U8Segment segment : segments) {
            String url = M3U8Parser.resolveUrl(playlistUrl, segment.getURI());
            if (segment.isVariant() || TextUtils.isEmpty(url)) {
                continue;
            }
            String path = new File(dir, index + ".ts").getPath();
            M3u8TsSubTask ts = new M3u8TsSubTask();
            ts.setTaskId(task.getId());
            ts.setIndex(index);
            ts.setUrl(url);
            ts.setPath(path);
            ts.setStatus(-1);
            db.updateTsEntry(ts);

            DownloadRequest.Builder builder = new DownloadRequest.Builder();
            builder.setBaseUrl(url);
            builder.setSilent(true);
            builder.setReferrer(task.getReferer());
            builder.setFilePath(path);
            builder.setTag("m3u8_ts_start:" + path);
            builder.setParams(statParams);
            DownloadRequest request = builder.build();
            if (request != null) {
                QuarkDownloader.getInstance().addTask(request);
            }
            index++;
        }
        task.setCacheType(1);
        task.setTotalCount(index);
        task.setStatus("ts_downloading");
        task.setUpdateTime(new Date());
        db.updateTask(task, null);
    }

    /** The playlist's segments, or null when it cannot be fetched or is no m3u8 playlist. */
    private static List<M3U8Segment> readSegments(String url) {
        try {
            HttpResponse response = Http.get(url).execute();
            if (response.statusCode() != 200 || response.responseBody() == null) {
                return null;
            }
            M3u8Playlist playlist = M3U8Parser.parse(M3U8Parser.readStreamBytes(response.responseBody().syncBodyStream()), true);
            return playlist == null ? null : playlist.getSegments();
        } catch (Exception e) {
            return null;
        }
    }
}
