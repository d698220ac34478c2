package app.mediafile;

import java.util.Map;

public class DateInfo {
    public int duration; //duration
    public String resolution; //resolution
    public String description; //description
    public long dateTaken; //datetaken
    public String bucketId; //bucket_id
    public String bucketDisplayName; //bucket_display_name
    public String categoryName;
    /** Path of the video file, when known; fromMap leaves it null. */
    public String path;
    public String source;
    /** Display title of the item (MediaQueryHelper names m3u8 items so). */
    public String title;
    /** Key of the query the item was found in. */
    public String key;

    /**
     * Missing strings become null and missing numbers -1. duration and datetaken must be Long when
     * present, and duration is narrowed to int.
     */
    public static DateInfo fromMap(Map<String, Object> map) {
        DateInfo video = new DateInfo();
        video.duration = ObjectConverter.castOrDefault(map.get("duration"), Long.class).intValue();
        video.resolution =ObjectConverter.castOrDefault(map.get("resolution"), String.class);
        video.description =ObjectConverter.castOrDefault(map.get("description"), String.class);
        video.dateTaken =ObjectConverter.castOrDefault(map.get("datetaken"), Long.class).longValue();
        video.bucketDisplayName =ObjectConverter.castOrDefault(map.get("bucket_display_name"), String.class);
        video.bucketId =ObjectConverter.castOrDefault(map.get("bucket_id"), String.class);
        return video;
    }

    @Override
    public String toString() {
        return "VideoFileModel{" +
                "duration=" + duration +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
