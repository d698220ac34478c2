package com.uc.lamy.selector.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import app.search.spi.ServiceRegistry;

import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base for loaders that fill a flat media list and a per-directory folder list off the main
 * thread, then hand both to a callback on the main thread.
 */
public abstract class AbstractMediaLoader<T extends Image> {
    protected final ContentResolver resolver;

    public AbstractMediaLoader(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Groups the image under its parent directory; the first image seen for a directory becomes
     * that folder's cover, and folder order follows first appearance.
     */
    protected void addToFolder(List<ImageFolder> folders,
                               HashMap<String, ImageFolder> folderMap,
                               Image image) {
        File folderFile = new File(image.path).getParentFile();
        // A path with no parent directory is left out of every folder.
        if (folderFile == null) {
            return;
        }
        String folderPath = folderFile.getAbsolutePath();

        // Folders are looked up by absolute path, so the map must hold the same folders as the
        // list.
        ImageFolder folder = folderMap.get(folderPath);
        if (folder == null) {
            folder = new ImageFolder();
            // The index is the folder object's identity hash, so it is not stable across loads.
            folder.folderIndex = folder.hashCode();
            folder.folderName = folderFile.getName();
            folder.folderPath = folderPath;
            folder.cover = image;
            folder.addImage(image);
            folders.add(folder);

            folderMap.put(folderPath, folder);
        } else {
            folder.addImage(image);
        }
    }

    /**
     * Close failures are swallowed so cleanup never throws; null is allowed.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Fills both lists in place and returns whether the query succeeded; it runs on a worker
     * thread.
     */
    protected abstract boolean queryImages(List<ImageFolder> folders, List<T> images);

    public void loadImages(final LoadCallback<T> callback) {
        // With no callback there is nothing to deliver, so no work is queued.
        if (callback == null) {
            return;
        }

        final Runnable workRun = new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                final List<T> images = new ArrayList<T>();
                final List<ImageFolder> folders = new ArrayList<ImageFolder>();
                // The lists are passed to the callback even when the query fails, possibly partly
                // filled.
                final boolean success = queryImages(folders, images);
                long e = System.currentTimeMillis();
                final Runnable uiRun = new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoaded(success, images, folders);
                    }
                };
                // Delivery is posted to the main thread so the callback can touch views.
                ServiceRegistry.getInstance().getTaskExecutor().postTask(uiRun);
            }
        };

        ServiceRegistry.getInstance().getTaskExecutor().execute(workRun);
    }

    public interface LoadCallback<T extends Image> {
        public void onLoaded(boolean success, List<T> images, List<ImageFolder> folders);
    }
}
