package camerastate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.files.scan.FileScanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context2.AppContextHolder;

/**
 * Keeps the local file index up to date: starts full or incremental file scans, remembers which
 * directories a scan has seen (and their modification time, so a later incremental scan only
 * revisits changed ones), and records when files are opened.
 */
public class CameraStateHolder {

    private static final String PREFS_OPEN_RECORD = "file_open_record";

    private static volatile CameraStateHolder sInstance;

    private final Map<String, Long> scannedDirs = new HashMap<>();
    private FileScanManager scanManager;
    private boolean fullScanDone;

    public static CameraStateHolder getInstance() {
        if (sInstance == null) {
            synchronized (CameraStateHolder.class) {
                if (sInstance == null) {
                    sInstance = new CameraStateHolder();
                }
            }
        }
        return sInstance;
    }

    private synchronized FileScanManager getScanManager() {
        if (scanManager == null) {
            scanManager = new FileScanManager();
        }
        return scanManager;
    }

    /**
     * Scans files: a full scan the first time, when full is asked or when forced; otherwise only
     * the directories changed since they were last seen.
     */
    public void startScan(boolean full, boolean force) {
        List<String> changed = new ArrayList<>();
        boolean doFull;
        synchronized (this) {
            doFull = full || force || !fullScanDone || scannedDirs.isEmpty();
            if (!doFull) {
                for (Map.Entry<String, Long> entry : scannedDirs.entrySet()) {
                    File dir = new File(entry.getKey());
                    if (!dir.exists() || dir.lastModified() != entry.getValue()) {
                        changed.add(entry.getKey());
                    }
                }
            }
            if (doFull) {
                fullScanDone = true;
            }
        }
        if (doFull) {
            getScanManager().startFileScan();
        } else if (!changed.isEmpty()) {
            getScanManager().scanPaths(changed);
        }
    }

    /** Storage became readable (e.g. permission granted): scans, fully when full is set. */
    public void updateState(boolean full, boolean force) {
        startScan(full, force);
    }

    public void setState(boolean full, boolean force) {
        startScan(full, force);
    }

    public void notifyPermissionChanged(boolean full, boolean force) {
        startScan(full, force);
    }

    /** Stops running scans, forgets what was seen and scans everything again. */
    public void forceRestartScan() {
        reset();
        startScan(true, true);
    }

    /** Stops running scans and forgets the seen directories. */
    public void reset() {
        getScanManager().stopFileScan();
        synchronized (this) {
            scannedDirs.clear();
            fullScanDone = false;
        }
    }

    /** A scan visited this directory: remember its modification time. */
    public void refreshDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        long stamp = new File(path).lastModified();
        synchronized (this) {
            scannedDirs.put(path, stamp);
        }
    }

    /** How many directories the scans have visited so far; 0 until a scan has run. */
    public static int getScanCount() {
        CameraStateHolder holder = getInstance();
        synchronized (holder) {
            return holder.scannedDirs.size();
        }
    }

    /** Static forms used by the folder indexers: the holder records a visited directory. */
    public static void batchFilePathsDispatcher(CameraStateHolder holder, String path) {
        holder.refreshDirectory(path);
    }

    public static void checkPath(CameraStateHolder holder, String path) {
        holder.refreshDirectory(path);
    }

    /** Records that the file was opened now. */
    public void recordOpen(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_OPEN_RECORD, Context.MODE_PRIVATE);
        prefs.edit().putLong(path, System.currentTimeMillis()).apply();
    }

    public void onFileOpen(String path) {
        recordOpen(path);
    }

    public void onFileOpened(String path) {
        recordOpen(path);
    }

    public void recordOpenedFile(String path) {
        recordOpen(path);
    }

    public void accessFile(String path) {
        recordOpen(path);
    }
}
