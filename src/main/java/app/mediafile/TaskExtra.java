/*
 * Holds the image-specific fields of a media item, read from a media-store style map by fromMap.
 */
package app.mediafile;

import java.util.Map;

public class TaskExtra {
    public String description; //description
    public long dateTaken; //datetaken
    /**
     * -1 marks an unknown orientation, the same value fromMap stores when the map has none.
     */
    public int orientation = -1; //orientation
    public String bucketId; //bucket_id
    public String bucketDisplayName; //bucket_display_name
    public String categoryName;
    /** Path of the image file, when known; fromMap leaves it null. */
    public String filePath;

    public static TaskExtra fromMap(Map<String, Object> map) {
        TaskExtra taskExtra = new TaskExtra();
        taskExtra.description = ObjectConverter.castOrDefault(map.get("description"), String.class);
        // A missing datetaken becomes -1; a value of a type other than Long fails on unboxing
        // here, not inside castOrDefault.
        taskExtra.dateTaken = (long) ObjectConverter.castOrDefault(map.get("datetaken"), Long.class);
        // Orientation is read as a Long and narrowed to int.
        taskExtra.orientation = ObjectConverter.castOrDefault(map.get("orientation"), Long.class).intValue();
        taskExtra.bucketId = ObjectConverter.castOrDefault(map.get("bucket_id"), String.class);
        taskExtra.bucketDisplayName = ObjectConverter.castOrDefault(map.get("bucket_display_name"), String.class);
        return taskExtra;
    }

    @Override
    public String toString() {
        return "ImageFileModel{" +
                "dateTaken=" + dateTaken +
                ", buckedId='" + bucketId + '\'' +
                ", bucketDisplayName='" + bucketDisplayName + '\'' +
                '}';
    }
}
