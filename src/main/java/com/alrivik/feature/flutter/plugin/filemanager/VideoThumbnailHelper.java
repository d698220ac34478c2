/*
 * Reads video size, rotation and duration through MediaMetadataRetriever and turns a video frame
 * into a cached JPEG thumbnail. m3u8 playlists are handled through their segment files. Metadata
 * comes from the first listed segment, thumbnails from the first segment present on disk, and
 * duration from the sum of segment durations. Thumbnails reuse ImageHelper for center-crop
 * resizing, cache naming and JPEG writing. The metadata readers swallow errors and return zeros or
 * empty values rather than throwing.
 */
package com.alrivik.feature.flutter.plugin.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;

import app.filebrowser.FileExtUtil;
import m3u8.M3U8Parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoThumbnailHelper {

    /**
     * Width and height are filled only by getVideoOptions; degrees and duration are public.
     */
    public static final class VideoOptions {
        private int width;
        private int height;
        public int degrees;
        public long duration;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        @NonNull
        @Override
        public String toString() {
            return "VideoOptions{" +
                    "width=" + width +
                    ", height=" + height +
                    ", degrees=" + degrees +
                    ", duration=" + duration +
                    '}';
        }
    }

    public static final class VideoDetails {
        public long sizeBytes;
        public long duration;
        public long lastModified;
        public List<String> tags;
    }

    /**
     * Decides purely by extension, compared exactly with m3u8; null or empty paths are not
     * playlists.
     */
    public static boolean isM3u8(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String fileExt = FileExtUtil.getFileExtension(path);
        boolean isM3u8 = TextUtils.equals(fileExt, "m3u8");
        return isM3u8;
    }

    public static VideoOptions getVideoOptions(String videoPath) {
        VideoOptions videoOptions = new VideoOptions();
        int width = 0;
        int height = 0;
        int degrees = 0;
        long duration = 0;
        MediaMetadataRetriever mmr = null;
        // All four reads share one try, so a missing or non-numeric value stops the rest. For
        // example, if width fails, height, duration and degrees all stay 0.
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            degrees = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {

        } finally {
            // Release is attempted even after a failed read, and its own errors are ignored so the
            // zero-filled result is still returned.
            try {
                if (mmr != null) {
                    mmr.release();
                }
            } catch (Throwable exception) {
                // ignore
            }
        }
        videoOptions.width = width;
        videoOptions.height = height;
        videoOptions.degrees = degrees;
        videoOptions.duration = duration;
        return videoOptions;
    }

    /**
     * 获取视频的宽、高及旋转角度
     *
     * @param videoPath 视频路径
     * @return 宽、高、旋转角度
     */
    public static Map<String, Object> getVideoMetadata(String videoPath) {
        Map<String, Object> metaInfo = new HashMap<>();
        int width = Integer.parseInt("0");
        int height = Integer.parseInt("0");
        int degrees = Integer.parseInt("0");
        MediaMetadataRetriever mmr = null;
        try {
            // For a playlist the retriever is pointed at the first listed segment. If the playlist
            // yields no data or no segments, it keeps the playlist path; a read or parse exception
            // skips straight to the zero result.
            if (isM3u8(videoPath)) {
                String firstSegment = videoPath;
                byte[] m3u8Data = M3U8Parser.readBytes(new FileInputStream(videoPath));
                if (m3u8Data != null) {
                    M3u8Playlist m3U8Playlist = M3U8Parser.parse(m3u8Data, false);
                    if (m3U8Playlist != null) {
                        List<M3U8Segment> m3U8Segments = m3U8Playlist.getSegments();
                        if (m3U8Segments != null && !m3U8Segments.isEmpty()) {
                            M3U8Segment m3U8Segment = m3U8Segments.get(0);
                            String uri = m3U8Segment.getURI().toString();
                            // Plus signs are escaped first because URLDecoder turns a bare + into
                            // a space. This keeps a literal + in a segment name: a+b.ts stays
                            // a+b.ts, while %20 still decodes to a space.
                            uri = uri.replaceAll("\\+", "%2B");
                            String segment = null;
                            if (uri != null) {
                                try {
                                    segment = URLDecoder.decode(uri, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    // The single-argument decode uses the platform default
                                    // charset.
                                    segment = URLDecoder.decode(uri);
                                }
                            }
                            firstSegment = M3U8Parser.resolveSegmentPath(videoPath, segment);
                        }
                    }
                }
                videoPath = firstSegment;
            }
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            degrees = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception ex) {
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // Values are stored as decimal strings under width, height and rotate, each 0 when unread.
        metaInfo.put("width", String.valueOf(width));
        metaInfo.put("height", String.valueOf(height));
        metaInfo.put("rotate", String.valueOf(degrees));
        return metaInfo;
    }

    /** Same as {@link #getVideoMetadata(String)}. */
    public static Map<String, Object> getVideoInfo(String videoPath) {
        return getVideoMetadata(videoPath);
    }

    /**
     * Unlike getVideoMetadata, this passes each segment URI undecoded. It scans in playlist order
     * and returns the first resolved path that exists on disk; no match or any failure returns an
     * empty string.
     */
    public static String getFirstExistingSegment(String path) {
        String segment = "";
        try {
            byte[] m3u8Data = M3U8Parser.readBytes(new FileInputStream(path));
            if (m3u8Data != null) {
                M3u8Playlist m3U8Playlist = M3U8Parser.parse(m3u8Data, false);
                if (m3U8Playlist != null) {
                    List<M3U8Segment> m3U8Segments = m3U8Playlist.getSegments();
                    if (m3U8Segments != null && !m3U8Segments.isEmpty()) {
                        for (int i = 0; i < m3U8Segments.size(); i ++) {
                            M3U8Segment m3U8Segment = m3U8Segments.get(i);
                            String candidate = M3U8Parser.resolveSegmentPath(path, m3U8Segment.getURI());
                            if (new File(candidate).exists()) {
                                return candidate;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return segment;
    }

    public static String generateM3u8Thumbnail(Context context, String videoPath, int width, int height)
            throws Exception {
        Bitmap bitmap = null;
        try {
            // A frame from the first segment on disk is tried first. An exception or a missing
            // segment falls through to extraction from the playlist path.
            String o3u8 = getFirstExistingSegment(videoPath);
            if (!TextUtils.isEmpty(o3u8)) {
                bitmap = ThumbnailUtils.createVideoThumbnail(o3u8, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            }
        } catch (Exception exception) {
            bitmap = null;
        }
        if (bitmap == null) {
            // Fallback extracts a frame from the playlist path itself through the other
            // ThumbnailUtils.
            bitmap = com.MelvaLor.Apollo.ThumbnailUtils.createVideoThumbnail(context, videoPath, 1000);
        }
        if (bitmap == null) {
            throw new Exception("bitmap == null");
        }
        // Resizing replaces the frame with Glide's center-cropped copy and recycles the original,
        // so a null from resizeBitmap reaches the check below.
        if (width > 0 && height > 0) {
            Bitmap bmp = ImageHelper.resizeBitmap(context, bitmap, width, height);
            bitmap.recycle();
            bitmap = bmp;
        }
        if (bitmap == null) {
            throw new Exception("compress size failed!");
        }
        // The cache name comes from the playlist path and requested size, not from the segment, so
        // a later lookup by that path and size finds this file.
        File thumbnail = ImageHelper.getThumbnailFile(context, videoPath, width, height);
        ImageHelper.saveBitmapAsJpeg(bitmap, thumbnail);
        bitmap.recycle();
        return thumbnail.getAbsolutePath();
    }

    /**
     * 截取视频的第一帧并压缩到目标尺寸
     *
     * @param context   context
     * @param videoPath 视频文件路径
     * @param width     目标图片宽度
     * @param height    目标图片高度
     * @return 压缩后图片路径
     * @throws Exception fail
     */
    public static String generateVideoThumbnail(Context context, String videoPath, int width, int height)
            throws Exception {
        File file = new File(videoPath);
        if (!file.exists()) {
            throw new Exception("file is not exists!");
        }
        // Playlists take the segment-based route; the existence check above applies to the
        // playlist file itself.
        if (isM3u8(videoPath)) {
            return generateM3u8Thumbnail(context, videoPath, width, height);
        }
        // FULL_SCREEN_KIND requests the platform's full-screen thumbnail size. A null result tries
        // the other extractor before giving up.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        if (bitmap == null) {
            bitmap = com.MelvaLor.Apollo.ThumbnailUtils.createVideoThumbnail(context, videoPath, 1000);
        }
        if (bitmap == null) {
            throw new Exception("bitmap == null");
        }
        if (width > 0 && height > 0) {
            Bitmap bmp = ImageHelper.resizeBitmap(context, bitmap, width, height);
            bitmap.recycle();
            bitmap = bmp;
        }
        if (bitmap == null) {
            throw new Exception("compress size failed!");
        }
        File thumbnail = ImageHelper.getThumbnailFile(context, videoPath, width, height);
        ImageHelper.saveBitmapAsJpeg(bitmap, thumbnail);
        bitmap.recycle();
        return thumbnail.getAbsolutePath();
    }

    public static long getDuration(String filePath) {
        long duration = 0;
        boolean isM3u8Video = false;
        try {
            // Playlist duration is the sum of segment EXTINF seconds, each truncated to whole
            // milliseconds. Segments of 9.9999 s add 9999 each, so three of them give 29997.
            if (isM3u8(filePath)) {
                // m3u8按各分片时长累加
                byte[] m3u8Data = M3U8Parser.readBytes(new FileInputStream(filePath));
                if (m3u8Data != null) {
                    M3u8Playlist m3U8Playlist = M3U8Parser.parse(m3u8Data, false);
                    if (m3U8Playlist != null) {
                        List<M3U8Segment> m3U8Segments = m3U8Playlist.getSegments();
                        if (m3U8Segments != null && !m3U8Segments.isEmpty()) {
                            for (int i = 0; i < m3U8Segments.size(); i++) {
                                M3U8Segment m3U8Segment = m3U8Segments.get(i);
                                double extInf = m3U8Segment.getDuration();
                                double millis = extInf * 1000;
                                duration += (int) millis;
                            }
                        }
                    }
                    // The flag is set once playlist bytes are read, even when no segments were
                    // found, so such a playlist reports 0 without consulting the retriever. An
                    // exception before this point leaves the flag false and falls back to the
                    // retriever.
                    isM3u8Video = true;
                }
            }
        } catch (Exception e) {
        }
        if (!isM3u8Video) {
            MediaMetadataRetriever mmr = null;
            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(filePath);
                String strDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration key leaves 0. A non-numeric one is caught and also leaves 0.
                if (strDuration != null) {
                    duration = Long.parseLong(strDuration);
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (mmr != null) {
                        mmr.release();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return duration;
    }
}
