package medialoader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;
import com.uc.lamy.selector.loader.AbstractMediaLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the device's images from the media store, newest first, grouped by directory.
 */
public class ImageMediaLoader extends AbstractMediaLoader<Image> {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE
    };

    public ImageMediaLoader(Context context) {
        super(context);
    }

    @Override
    protected boolean queryImages(List<ImageFolder> folders, List<Image> images) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.Images.Media.SIZE + ">?", new String[]{"0"},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return false;
            }
            HashMap<String, ImageFolder> folderMap = new HashMap<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // Entries whose file is gone are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000L;
                Image image = new Image(path, name, time);
                image.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                image.size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                image.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                image.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                image.mineType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                images.add(image);
                addToFolder(folders, folderMap, image);
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            closeCursor(cursor);
        }
    }
}
