package medialoader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;
import com.uc.lamy.selector.bean.Video;
import com.uc.lamy.selector.loader.AbstractMediaLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the device's videos from the media store, newest first, grouped by directory.
 */
public class VideoMediaLoader extends AbstractMediaLoader<Image> {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION
    };

    public VideoMediaLoader(Context context) {
        super(context);
    }

    @Override
    protected boolean queryImages(List<ImageFolder> folders, List<Image> images) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Video.Media.SIZE + ">?", new String[]{"0"},
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return false;
            }
            HashMap<String, ImageFolder> folderMap = new HashMap<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Entries whose file is gone are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000L;
                Video video = new Video(path, name, time);
                video.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                video.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                video.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                video.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                video.mineType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                video.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                images.add(video);
                addToFolder(folders, folderMap, video);
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }
}
