/*
 * Describes one group of media items and flattens the group's file record and media record into a
 * single map.
 */
package app.mediafile;

import app.cleaner2.MediaConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaGroup {

    public int offset = 0;
    public int count;
    public int mediaType;
    public MediaItem mediaModel;
    public DownloadItem2 fileModel;

    public String title;
    public String key;
    public int priority;
    public String groupId;

    //分组文件
    public List<MediaItem> mediaItems = new ArrayList<>();
    public Map<String, MediaItem> mediaItemsById = new HashMap<>();

    public Map<String, Object> toMap() {
        Map<String, Object> object = new HashMap<>();
        object.put("count", count);
        object.put(MediaConstants.KEY_MEDIA_TYPE, mediaType);
        ArrayList<Map> maps = new ArrayList<>();
        if (fileModel != null) {
            maps.add(fileModel.toMediaStoreMap());
        }
        if (mediaModel != null) {
            maps.add(mediaModel.toMap());
        }
        // The media record's map is merged after the file's, so its value wins on any shared key;
        // count and the media type are overwritten too if either map holds those keys.
        if(maps.size()>0){
            for (Map map : maps) {
                if(map.size()>0){
                    object.putAll(map);
                }
            }
        }

        return object;
    }
}
