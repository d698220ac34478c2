/*
 * Models one image or video for media cleaning, keeping the file data in baseFile and the
 * type-specific data in image or video. Factories build it from a File or from a media-store style
 * map. Plain images and videos go through fromFileBasic, and m3u8 playlists go through the
 * segment-summing DownloadItem2.fromFile. toMap flattens an item back to such a map, and getKey
 * derives a signature from dimensions, type, size and duration on first use.
 */
package app.mediafile;

import android.media.MediaMetadataRetriever;

import app.util5.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaItem {
    public int width; //width
    public int height; //height

    //图片和视频拓展属性
    public TaskExtra image;
    public DateInfo video;
    /**
     * Holds the path, size, mime type and dates; isAvailable, getKey and toMap all read it.
     */
    public DownloadItem2 baseFile;
    /** Path of the media file, when a scan sets it (WxScanner); null otherwise. */
    public String path;

    //唯一标识
    private String key;
    //文件所属文件夹
    public String bucketId;
    /** Id given by the query that found the item (MediaQueryHelper's m3u8 query key). */
    public String id;
    /** Extra values a scan attached to the item (e.g. "group_id"); null when none. */
    public Extra extra;
    /** The similar-photo scan's result for the item; null when it was not compared. */
    public Similarity similarity;

    /** Free-form values attached to an item by a scan. */
    public static class Extra {
        public final Map<String, Object> params = new HashMap<>();
    }

    /** Similar-photo result: items with the same key look alike; only a positive score counts. */
    public static class Similarity {
        public float score;
        public String key;
    }

    /** The key that similar items share; null when the item has no similarity result. */
    public String getSimilarityKey() {
        return similarity == null ? null : similarity.key;
    }

    public static MediaItem fromFileBasicImage(File file) {
        MediaItem model = new MediaItem();
        model.image = new TaskExtra();
        // The file's modification time stands in for the date taken.
        model.image.dateTaken = file.lastModified();
        model.baseFile = DownloadItem2.fromFileBasic(file);
        return model;
    }

    public static MediaItem fromImageFile(File file) {
        return fromFileBasicImage(file);
    }

    public static MediaItem createImage(File file) {
        return fromFileBasicImage(file);
    }

    public static MediaItem createVideo(File file) {
        return fromVideoFile(file);
    }

    public static MediaItem fromVideoFile(File file) {
        MediaItem model = new MediaItem();
        model.video = new DateInfo();
        model.video.dateTaken = file.lastModified();
        int duration = 0;
        MediaMetadataRetriever retr = null;
        try {
            retr = new MediaMetadataRetriever();
            retr.setDataSource(file.getAbsolutePath());
            // METADATA_KEY_DURATION is in milliseconds; a missing value or any failure leaves
            // duration at 0.
            duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Throwable ex) {
        } finally {
            // Released in finally so the retriever is freed on both success and failure; a failing
            // release is ignored.
            if (retr != null) {
                try {
                    retr.release();
                } catch (Throwable ex) {
                }
            }
        }
        model.video.duration = duration;
        model.baseFile = DownloadItem2.fromFileBasic(file);
        return model;
    }
    /** A playable media file (audio too): mtime, duration from its metadata, like {@link #fromVideoFile(File)}. */
    public static MediaItem fromMediaFile(File file) {
        return fromVideoFile(file);
    }

    // 绝大部分都依赖于baseFile
    public static MediaItem fromM3u8File(File file) {
        MediaItem model = new MediaItem();
        model.video = new DateInfo();
        model.video.dateTaken = file.lastModified();
        model.baseFile = DownloadItem2.fromFile(file);
        // Truncates the summed segment duration, so 19.5 becomes 19.
        model.video.duration = (int)(model.baseFile.duration);
        return model;
    }

    public static MediaItem fromFile(File file) {
        return fromM3u8File(file);
    }

    public static MediaItem fromMap(Map<String, Object> map, int mediaType) {

        MediaItem mediaItem = new MediaItem();
        // mediaType 0 reads image fields and 1 reads video fields; any other value sets neither,
        // and bucketId stays null.
        if (mediaType == 0) {
            mediaItem.image = TaskExtra.fromMap(map);
            mediaItem.bucketId = mediaItem.image.bucketId;
        } else if (mediaType == 1) {
            mediaItem.video = DateInfo.fromMap(map);
            mediaItem.bucketId = mediaItem.video.bucketId;
        }

        // A missing width or height becomes -1 through ObjectConverter's Long default.
        mediaItem.width = ObjectConverter.castOrDefault(map.get("width"), Long.class).intValue();
        mediaItem.height = ObjectConverter.castOrDefault(map.get("height"), Long.class).intValue();
        DownloadItem2 downloadItem = new DownloadItem2();
        // The map must hold _id and _data, because _id is converted with toString and _data is cut
        // with substring before any default can apply.
        downloadItem.mediaId = ObjectConverter.castOrDefault(map.get("_id").toString(), String.class);
        downloadItem.path = ObjectConverter.castOrDefault(map.get("_data"), String.class);
        downloadItem.size = (long) ObjectConverter.castOrDefault(map.get("_size"), Long.class);
        // Takes what follows the last slash: /a/b/c.jpg gives c.jpg, and a path with no slash is
        // used whole.
        downloadItem.displayName = ObjectConverter.castOrDefault(downloadItem.path.substring(downloadItem.path.lastIndexOf("/") + 1), String.class);
        downloadItem.title = ObjectConverter.castOrDefault(map.get("title"), String.class);

        // Seconds become milliseconds; a missing value gives -1, so the result is -1000.
        downloadItem.dateAdded = ((long) (ObjectConverter.castOrDefault(map.get("date_added"), Long.class)) * 1000);

        downloadItem.dateModified = ((long) (ObjectConverter.castOrDefault(map.get("date_modified"), Long.class)) * 1000);

        downloadItem.mimeType = ObjectConverter.castOrDefault(map.get("mime_type"), String.class);

        mediaItem.baseFile = downloadItem;

        return mediaItem;

    }

    public boolean isValid() {
        return isAvailable();
    }

    public boolean isAvailable() {
        // An item is available only with a base file whose path is non-blank and exists on disk at
        // the time of the call.
        return baseFile != null && !StringUtils2.isBlank(baseFile.path) && new File(baseFile.path).exists();
    }

    public String getKey() {
        // Computed once and cached, so later field changes do not alter the key. The parts are
        // joined without separators: width 1920, height 1080, video/mp4, size 2048 and duration 30
        // give 19201080video/mp4204830, and with no base file the mime type and size parts are
        // each 0.
        if (key == null) {
            key = String.valueOf(width)
                    + height
                    + (baseFile == null ? 0 : baseFile.mimeType)
                    + (baseFile == null ? 0 : baseFile.size)
                    + (video == null ? 0 : video.duration);
        }

        return key;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        ArrayList<Map> infos = new ArrayList<>();
        if (baseFile != null) {
            infos.add(baseFile.toMediaStoreMap());
        }
        // When both image and video are set, only the image fields are added.
        if (image != null) {
            HashMap<String, Object> imageInfo = new HashMap<>();
            imageInfo.put("description", image.description);
            imageInfo.put("datetaken", image.dateTaken);
            imageInfo.put("orientation", image.orientation);
            imageInfo.put("bucket_id", image.bucketId);
            imageInfo.put("bucket_display_name", image.bucketDisplayName);
            infos.add(imageInfo);
        } else if (video != null) {
            HashMap<String, Object> videoInfo = new HashMap<>();
            videoInfo.put("duration", video.duration);
            videoInfo.put("resolution", video.resolution);
            videoInfo.put("description", video.description);
            videoInfo.put("datetaken", video.dateTaken);
            videoInfo.put("bucket_display_name", video.bucketDisplayName);
            videoInfo.put("bucket_id", video.bucketId);
            infos.add(videoInfo);
        }

        // Maps are merged in order, base file first; the key sets built here do not overlap.
        if(infos.size()>0){
            for (Map info : infos) {
                if (info != null && info.size() > 0) {
                    map.putAll(info);
                }
            }
        }

        return map;
    }

    @Override
    public String toString() {
        return "MediaFileModel{" +
                "width=" + width +
                ", height=" + height +
                ", baseFile=" + baseFile +
                ", image=" + image +
                ", video=" + video +
                '}';
    }
}
