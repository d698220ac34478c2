/*
 * Receives the outcome of one data download and carries it through to the local databases. A
 * download error arrives in onMessage. A finished download arrives in onEvent, which unpacks the
 * archive on a new thread into the download directory and hands that directory and the extracted
 * file count to the DbUpdater. Only if the updater returns true is the server version stored under
 * the type's version key. Each step reports its state to the listener, which may be null and is
 * checked before every call.
 */
package com.ali.money.shield.sdk.cleaner.update;

import android.content.SharedPreferences;
import android.util.Log;

import com.ali.money.shield.sdk.cleaner.update.CleanerDbUpdaters.DbUpdater;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.ali.money.shield.sdk.update.UpdateListener;
import com.ali.money.shield.sdk.update.UpdateWrapper;
import callback4.Callback2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UpdateManager$2 extends Callback2 {
    /**
     * Supplies the context passed to the updater and the preferences where the new version is
     * stored.
     */
    final UpdateManager manager;
    final UpdateListener listener;
    final DbUpdater updater;
    final String versionKey;
    /**
     * Version written under versionKey on success, as read by UpdateManager from preferences
     * before it cleared them.
     */
    final int serverVersion;

    UpdateManager$2(UpdateManager manager, String key, UpdateListener listener,
                    DbUpdater updater, String versionKey, int serverVersion) {
        // The key passed up is the download URL, as UpdateManager constructs this callback.
        super(key);
        this.manager = manager;
        this.listener = listener;
        this.updater = updater;
        this.versionKey = versionKey;
        this.serverVersion = serverVersion;
    }

    @Override
    public void onMessage(String msg) {
        UpdateListener callbackListener = this.listener;
        if (callbackListener != null) {
            callbackListener.onStateChanged(UpdateWrapper.UpdateState.FAILED);
            callbackListener.onFailure("download file error: " + msg, null);
        }
    }

    @Override
    public void onEvent(final String dir, String fileName) {
        // dir is where the archive was saved, where its entries are extracted, and the localPath
        // given to the updater.
        final String path = dir + File.separator + fileName;
        final UpdateListener callbackListener = this.listener;
        if (callbackListener != null) {
            callbackListener.onStateChanged(UpdateWrapper.UpdateState.UPDATING);
        }
        if (FileUtils.fileExists(path) && this.updater != null) {
            // Unzipping and the database work run off the calling thread; onEvent returns right
            // after starting it, so results reach the listener only through its callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File localDataFile = new File(path);
                    String fileNameHeader = dir + File.separator;
                    int expectFileCount = 0;
                    ZipFile already = null;
                    try {
                        already = new ZipFile(path);
                        Enumeration enumeration = already.entries();
                        while (enumeration.hasMoreElements()) {
                            ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                            // Entry names are joined to the directory as given, so the
                            // canonical-path check is what keeps a name such as ../x.db from being
                            // written outside dir; such entries are skipped and not counted.
                            File entryFile = new File(fileNameHeader + zipEntry.getName());
                            if (isInsideDir(fileNameHeader, entryFile)) {
                                if (zipEntry.isDirectory()) {
                                    entryFile.mkdirs();
                                } else {
                                    BufferedInputStream in = new BufferedInputStream(already.getInputStream(zipEntry));
                                    BufferedOutputStream bos = null;
                                    try {
                                        File targetFile = entryFile;
                                        File parentFile = targetFile.getParentFile();
                                        // Creates parent folders for entries that appear before
                                        // their directory entry, or in archives with no directory
                                        // entries at all.
                                        if (!(parentFile == null || parentFile.exists())) {
                                            parentFile.mkdirs();
                                        }
                                        bos = new BufferedOutputStream(new FileOutputStream(targetFile), 2048);
                                        byte[] buffer = new byte[2048];
                                        // Copies in 2048-byte chunks until read returns -1 at the
                                        // end of the entry.
                                        while (true) {
                                            int readCount = in.read(buffer, 0, 2048);
                                            if (readCount == -1) {
                                                break;
                                            }
                                            bos.write(buffer, 0, readCount);
                                        }
                                        bos.flush();
                                    } finally {
                                        // The nested finally closes the input even if closing the
                                        // output throws.
                                        try {
                                            if (bos != null) {
                                                bos.close();
                                            }
                                        } finally {
                                            in.close();
                                        }
                                    }
                                    // Counts written files only, so an archive with one database
                                    // and one folder entry gives a count of 1.
                                    expectFileCount++;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // a failed extraction is reported and the updater does not run
                        if (callbackListener != null) {
                            callbackListener.onStateChanged(UpdateWrapper.UpdateState.FAILED);
                            callbackListener.onFailure("unzip file error: " + ex.getMessage(), null);
                        }
                        if (localDataFile.exists()) {
                            localDataFile.delete();
                        }
                        return;
                    } finally {
                        if (already != null) {
                            try {
                                already.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    // Runs only after a complete extraction; the stored version advances only on a
                    // true result, so a failed update leaves the old version in place.
                    if (updater.update(manager.context, dir, expectFileCount)) {
                        SharedPreferences.Editor editor = manager.preferences.edit();
                        editor.putInt(versionKey, serverVersion);
                        editor.apply();
                        if (callbackListener != null) {
                            callbackListener.onStateChanged(UpdateWrapper.UpdateState.SUCCESS);
                            callbackListener.onSuccess("update successfully.");
                        }
                    } else if (callbackListener != null) {
                        callbackListener.onStateChanged(UpdateWrapper.UpdateState.FAILED);
                        callbackListener.onFailure("update failed", null);
                    }
                    // Deletes the archive on both outcomes; the extracted files are left to the
                    // updater.
                    if (localDataFile.exists()) {
                        localDataFile.delete();
                    }
                }
            }).start();
            return;
        }
        // Reached when the archive is missing or no updater was supplied; both cases are reported
        // as the same failure.
        Log.e("UpdateManager", "Error: The file is not existing");
        if (callbackListener != null) {
            callbackListener.onStateChanged(UpdateWrapper.UpdateState.FAILED);
            callbackListener.onFailure("dest file is not exists: ", null);
        }
    }

    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        // Canonical paths resolve . and .. and symbolic links, so the comparison is made on real
        // locations.
        String base = new File(baseDir).getCanonicalPath();
        // The trailing separator stops a sibling such as /data/dl2 from matching the base /data/dl
        // by prefix.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
