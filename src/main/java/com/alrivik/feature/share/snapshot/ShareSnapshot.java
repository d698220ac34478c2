package com.alrivik.feature.share.snapshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alrivik.config.FreePathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;
import app.io2.IoUtils2;
import cms.PelreTo;
import share.snapshot.CompleteNotifyTask;
import share.snapshot.SaveAndShareTask;
import share.snapshot.SnapshotCallback;
import share.snapshot.SnapshotSaveTask;

/**
 * Files and encodings of images that are shared: snapshots are written as JPEG files into the
 * ".snapshot" directory (the app's private files or its external files, by CMS switch), images kept
 * by the user go to the public pictures directory, and small icons can be handed on as base64 data
 * URLs.
 */
public final class ShareSnapshot {
    private static final String SNAPSHOT_DIR = ".snapshot";
    private static final String SHARE_IMAGE_DIR = "share_image";
    private static final String SAVED_IMAGE_DIR = "Quark";

    private ShareSnapshot() {
    }

    private static boolean isPrivateDirEnabled() {
        return PelreTo.getBoolean("cms_share_snap_private_dir_enable", true);
    }

    /** The snapshot directory: under the private files dir, or under the external app files dir. */
    public static String getSnapshotDir(boolean privateDir) {
        if (privateDir) {
            Context context = AppContextHolder.getContext();
            return new File(context.getFilesDir(), SNAPSHOT_DIR).getAbsolutePath();
        }
        return FreePathConfig.getExternalAppSubDirPath(SNAPSHOT_DIR);
    }

    /** A new file path for one snapshot in the snapshot directory, which is created if missing. */
    public static String getSnapshotPath() {
        File dir = new File(getSnapshotDir(isPrivateDirEnabled()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "snapshot_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** The directory images downloaded for a share are kept in (created if missing). */
    public static String getShareImageDir() {
        File dir = new File(getSnapshotDir(isPrivateDirEnabled()), SHARE_IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the files inside dir; the directory itself stays. */
    public static void clearDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils2.deleteFile(file);
        }
    }

    /**
     * Writes bitmap to a new snapshot file on a worker thread, then hands the path to callback on the
     * UI thread. A null bitmap hands on null.
     */
    public static void saveBitmap(Bitmap bitmap, SnapshotCallback callback) {
        if (bitmap == null) {
            ThreadManager.runOnUiThread(new CompleteNotifyTask(callback, null));
            return;
        }
        final String path = getSnapshotPath();
        ThreadManager.execute(() -> {
            new SnapshotSaveTask(path, bitmap).run();
            ThreadManager.runOnUiThread(new CompleteNotifyTask(callback, new File(path).exists() ? path : null));
        });
    }

    /**
     * Writes bitmap to a new snapshot file and returns its path, or null when it could not be written.
     * With clearOld the snapshots kept before are deleted first (when the CMS switch allows it).
     */
    public static String saveBitmap(Bitmap bitmap, boolean clearOld) {
        if (bitmap == null) {
            return null;
        }
        String path = getSnapshotPath();
        if (clearOld) {
            new SnapshotSaveTask(path, bitmap).run();
        } else if (!writeJpeg(bitmap, path)) {
            return null;
        }
        return new File(path).exists() ? path : null;
    }

    /** Saves bitmap as a snapshot file for sharing and hands its path to listener. */
    public static void share(Bitmap bitmap, SnapshotCallback listener) {
        saveBitmap(bitmap, listener);
    }

    public static void shareBitmap(Bitmap bitmap, SnapshotCallback callback) {
        saveBitmap(bitmap, callback);
    }

    /** Keeps bitmap in the public pictures directory on a worker thread; the gallery is told of it. */
    public static void save(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVED_IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        ThreadManager.execute(new SaveAndShareTask(path, bitmap));
    }

    /** Tells the media scanner about a saved image so the gallery shows it. */
    public static void notifyImageSaved(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /** Writes icon as a PNG snapshot file and returns its path, or null. */
    public static String getIconPath(Bitmap icon, boolean clearOld) {
        if (icon == null) {
            return null;
        }
        if (clearOld && PelreTo.getBoolean("cms_delete_cache_pic_before_share_switch", true)) {
            clearDir(getSnapshotDir(isPrivateDirEnabled()));
        }
        File dir = new File(getSnapshotDir(isPrivateDirEnabled()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = new File(dir, "icon_" + System.currentTimeMillis() + ".png").getAbsolutePath();
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            if (!icon.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils2.closeQuietly(out);
        }
        return path;
    }

    /**
     * The bitmap as PNG in base64; with asDataUrl it is prefixed "data:image/png;base64," so it can be
     * used where an image URL is expected. Null or an unencodable bitmap gives null.
     */
    public static String encodeToString(Bitmap bitmap, boolean asDataUrl) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)) {
            return null;
        }
        String encoded = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        return asDataUrl ? "data:image/png;base64," + encoded : encoded;
    }

    public static String encode(Bitmap bitmap, boolean asDataUrl) {
        return encodeToString(bitmap, asDataUrl);
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path));
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils2.closeQuietly(out);
        }
    }
}
