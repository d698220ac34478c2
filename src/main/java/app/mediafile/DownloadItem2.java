/*
 * Builds file records for media cleaning, mostly for m3u8 playlists, whose size and duration are
 * summed over the segment files that exist next to them. fromFile first looks a path up in an
 * in-memory map. It then tries a JSON record kept in SettingFlags under "cleaner_" plus the path,
 * and only then parses the playlist, after which it stores the result in both places.
 * fromFileBasic takes only what File reports, and toMediaStoreMap turns a record into media-store
 * style keys with dates in seconds.
 */
package app.mediafile;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.flutter.plugin.filemanager.VideoThumbnailHelper;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3U8Segment;
import com.alrivik.feature.video.cache.m3u8utils.parser.M3u8Playlist;
import com.alrivik.model.SettingFlags;

import app.cleaning.IdGenerator;
import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import m3u8.M3U8Parser;
import app.util5.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadItem2 {

    /**
     * In-memory results of fromFile, keyed by absolute path; the code shown never removes entries,
     * so a changed file keeps its first figures for the life of the process.
     */
    private static HashMap<String, DownloadItem2> cache = new HashMap<>();
    public String mediaId; //_id
    public String path; //_data
    public String displayName;
    public String title;
    public long size; //_size
    public long dateModified; //date_modified
    public long dateAdded; //date_added
    public String mimeType; //mime_type

    public String coverPath; //封面图

    public boolean isAlbum = false;
    public boolean grouped = false;
    /** Whether the item is selected for cleaning (a cleaner group's cover starts checked). */
    public boolean checked;

    /**
     * Sum of segment durations for a parsed playlist; it is 0 for records made by fromFileBasic or
     * copy.
     */
    public double duration;
    /**
     * Parent directories of the existing segment files; null until fromFile or loadCachedInfo
     * fills it.
     */
    public Set<String> directories;

    public Map<String, Object> extras = new HashMap<>();

    private static void loadCover(String filepath, DownloadItem2 model) {
        try {
            // A cover is made only when the path lacks the literal below (checked
            // case-insensitively) and the cleaner_get_cms_cover param is "1", which is its
            // default; any error leaves coverPath unchanged.
            if (!filepath.toLowerCase().contains("youku")
                    && "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cleaner_get_cms_cover", "1"))) {
                model.coverPath = VideoThumbnailHelper.generateM3u8Thumbnail(AppContextHolder.getContext(), filepath, 0, 0);
            }
        } catch (Throwable ignore) {
        }

    }

    public static DownloadItem2 fromFile(File file) {
        DownloadItem2 downloadItem2 = new DownloadItem2();
        try {
            downloadItem2.dateAdded = file.lastModified();
            downloadItem2.dateModified = file.lastModified();
            downloadItem2.displayName = file.getName();
            String path = file.getAbsolutePath();
            downloadItem2.path = path;
            // Each call gets a fresh id, even for a path found in the cache.
            downloadItem2.mediaId = String.valueOf(IdGenerator.nextId());
            DownloadItem2 info = cache.get(path);
            if (info == null) {
                // When a persisted record is found, the playlist is not read again; the record
                // still goes into the in-memory map below.
                if (!loadCachedInfo(downloadItem2, path)) {
                    long size = file.length();
                    Set<String> dir = new HashSet<>();
                    double duration = 0;
                    try {
                        byte[] content = FileUtils2.readBytes(file);
                        // try parser m3u8 info
                        if (content != null) {
                            M3u8Playlist playlist = M3U8Parser.parse(content, false);
                            if (playlist != null) {
                                List<M3U8Segment> segments = playlist.getSegments();
                                if(segments!=null&&!segments.isEmpty()){
                                    // Segments whose files are missing add neither size nor
                                    // duration. For example, a 1,000-byte playlist with existing
                                    // segments of 500,000 and 600,000 bytes lasting 10.0 and 9.5
                                    // gives size 1,101,000 and duration 19.5.
                                    for (int i = 0; i < segments.size(); i++) {
                                        M3U8Segment segment = segments.get(i);
                                        String segmentPath = M3U8Parser.resolveSegmentPath(file.getAbsolutePath(), segment.getURI());
                                        File segmentFile = new File(segmentPath);
                                        if (segmentFile.exists()) {
                                            size += segmentFile.length();
                                            duration += segment.getDuration();
                                            dir.add(segmentFile.getParent());
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Parse errors, including OutOfMemoryError, are only logged; the item
                        // keeps the playlist's own length plus whatever was summed before the
                        // failure.
                        Log.e("FileModel","parse m3u8 data-> exception:",e);
                    } catch (OutOfMemoryError e) {
                        Log.e("FileModel","parse m3u8 data-> OOM:",e);
                    } catch (Throwable e) {
                        Log.e("FileModel","parse m3u8 data-> throwable:",e);
                    }

                    downloadItem2.size = size;
                    downloadItem2.duration = duration;
                    downloadItem2.directories = dir;

                    // try parser Cover from cms
                    loadCover(path, downloadItem2);

                    // save it to cached
                    saveCachedInfo(path, size, dir, duration, downloadItem2.coverPath);
                }
                // Both fresh and persisted results are kept here, so later calls for the same path
                // skip SettingFlags.
                cache.put(path, downloadItem2);

            } else {
                downloadItem2.size = info.size;
                downloadItem2.duration = info.duration;
                // The directory set is shared with the cached instance, not copied, so changing it
                // through one item changes it for every item of that path.
                downloadItem2.directories = info.directories;
                downloadItem2.coverPath = info.coverPath;
            }
        } catch (Throwable e) {
        }

        // An exception anywhere above still returns the partly filled item.
        return downloadItem2;

    }

    private static void saveCachedInfo(String path, long size, Set<String> dir, double duration, String coverPath) {
        JSONObject object = new JSONObject();
        object.put("duration", duration);
        object.put("size", size);
        object.put("dir", dir);
        if (!StringUtils2.isBlank(coverPath)) {
            object.put("cover_path", coverPath);

        }
        // fastjson writes the set as a JSON array, which loadCachedInfo reads back as a JSONArray.
        SettingFlags.setString("cleaner_" + path, object.toJSONString());
    }

    private static boolean loadCachedInfo(DownloadItem2 model, String path) {
        if (model == null) {
            return false;
        }
        // An absent record reads as empty, which makes the method return false so that fromFile
        // parses the playlist.
        String info = SettingFlags.getString("cleaner_" + path, "");
        if (!StringUtils2.isBlank(info)) {
            try {
                JSONObject jsonObject = JSON.parseObject(info);
                // A record without size or duration fails to unbox, the catch returns false, and
                // the playlist is parsed again.
                long size = jsonObject.getLong("size");
                double duration = jsonObject.getDouble("duration");
                model.size = size;
                model.duration = duration;

                Set<String> dirs = new HashSet<>();
                JSONArray dir = (JSONArray) jsonObject.get("dir");
                if (dir != null) {
                    if (dir.size() > 0) {
                        for (int i = 0; i < dir.size(); i++) {
                            String path1 = dir.getString(i);
                            dirs.add(path1);
                        }
                    }
                }
                model.directories = dirs;

                String coverPath = jsonObject.getString("cover_path");
                // A stored cover is used only while its file exists; otherwise a new one is tried
                // and, if one is made, saved over the record.
                if (!StringUtils2.isBlank(coverPath) && new File(coverPath).exists()) {
                    model.coverPath = coverPath;
                } else {
                    loadCover(path, model);
                    if (!StringUtils2.isBlank(model.coverPath)) {
                        saveCachedInfo(path, size, dirs, duration, model.coverPath);
                    }
                }

                return true;
            } catch (Throwable ignore) {
                return false;
            }

        }
        return false;
    }

    public static DownloadItem2 fromFileBasic(File file) {
        DownloadItem2 model = new DownloadItem2();
        try {
            model.dateAdded = file.lastModified();
            model.dateModified = file.lastModified();
            model.displayName = file.getName();
            // Uses the playlist file's own length; no segments, duration or cover are read.
            model.size = file.length();
            model.path = file.getAbsolutePath();
            model.mediaId = String.valueOf(IdGenerator.nextId());
        } catch (Throwable ignore) {

        }
        return model;

    }

    /**
     * Copies the descriptive fields and the extras entries into a new map; duration, directories,
     * grouped and checked stay at their defaults.
     */
    public DownloadItem2 copy() {
        DownloadItem2 info = new DownloadItem2();
        info.mediaId = this.mediaId;
        info.path = this.path;
        info.size = this.size;
        info.displayName = this.displayName;
        info.title = this.title;
        info.dateModified = this.dateModified;
        info.dateAdded = this.dateAdded;
        info.mimeType = this.mimeType;
        info.isAlbum = this.isAlbum;
        if (this.extras.size() > 0) {
            info.extras.putAll(this.extras);
        }
        info.coverPath = this.coverPath;
        return info;
    }

    public Map<String, Object> toMediaStoreMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("_id", this.mediaId);
        map.put("_data", this.path);
        map.put("title", this.title);
        // Dates go from milliseconds to whole seconds, so 5,999 becomes 5; MediaItem.fromMap
        // multiplies by 1000 on the way back.
        map.put("date_added", this.dateAdded / 1000);
        map.put("date_modified", this.dateModified / 1000);
        map.put("mime_type", this.mimeType);
        if (!StringUtils2.isBlank(this.coverPath)) {
            map.put("cover_path", this.coverPath);
        }
        // The size key depends on isAlbum: _size for files and album_size for albums.
        if (!this.isAlbum) {
            map.put("_size", this.size);
        } else {
            map.put("album_size", this.size);
        }
        return map;
    }

    @Override
    public String toString() {
        return "FileModel{" +
                "mediaId='" + mediaId + '\'' +
                ", path='" + path + '\'' +
                ", displayName='" + displayName + '\'' +
                ", title='" + title + '\'' +
                ", dateModified=" + dateModified +
                ", dateAdded=" + dateAdded +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }
}
