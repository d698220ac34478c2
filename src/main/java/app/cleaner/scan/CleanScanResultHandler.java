/*
 * Turns scan events into CleanerExpandedData entries and hands each one to the CleanManager
 * singleton. Only events whose type is 2 are handled. The event's arg picks how the payload is
 * read: a cache item, a residual package item, a pair holding an app with its cache entries, or a
 * generic junk item. Items whose size is not positive are dropped. Each accepted item is announced
 * through onItemScanned and then filed into a group list (residual, apk, app cache or system),
 * marked checked and collapsed except for app-cache parents.
 */
package app.cleaner.scan;

import android.content.Context;
import android.util.Pair;

import com.ali.money.shield.sdk.cleaner.core.CacheJunkItem;
import com.ali.money.shield.sdk.cleaner.core.JunkItem;
import com.ali.money.shield.sdk.cleaner.core.ResidualJunkItem;
import com.ali.money.shield.sdk.cleaner.provider.CacheEntry;
import com.ali.money.shield.sdk.cleaner.utils.AsyncTaskWithListener;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.alrivik.feature.cleaner.CleanManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import app.cleaner.CleanTask;
import app.cleaner.ScanController;
import app.packagesize.AppSizeInfo;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class CleanScanResultHandler extends CleanTask {

    public CleanScanResultHandler(Context context, AsyncTaskWithListener.TaskListener archiver, int mode) {
        super(context, archiver, mode);
    }

    /**
     * A null event, another event type, an unmatched arg or a payload of the wrong class all
     * return without side effects.
     */
    public void addScanResult(ScanController.ScanEvent event) {
        if (event == null) return;
        if (event.type != 2) return;
        int type = event.arg;
        Object key = event.payload;
        switch (type) {
            case 8:
                if (key instanceof CacheJunkItem) {
                    CacheJunkItem emptyDir = (CacheJunkItem) key;
                    // Zero or negative sizes are skipped, so no empty entries reach CleanManager.
                    if (emptyDir.size <= 0) {
                        return;
                    }

                    // When find is set, the item is not reported at all; only the first substring
                    // check sets it.
                    boolean find = false;
                    if (!StringUtils2.isBlank(emptyDir.path)) {
                        if (emptyDir.path.toLowerCase().contains("netease")) {
                            find = true;
                        } else if (emptyDir.path.toLowerCase().contains("/sina/weibo")) {
                            // The second substring branch treats the path as a comma-separated
                            // list and appends "/storage" to each part as an extra path on the
                            // same item. For example, "a,b" adds "a/storage" and "b/storage". The
                            // item is still reported below.
                            String[] path = StringUtils2.split2(emptyDir.path, ",");
                            if (path.length > 0) {
                                for (String p : path) {
                                    emptyDir.addPath(p + "/storage");
                                }
                            }
                        }
                    }
                    if (!find) {
                        CleanerExpandedData data = new CleanerExpandedData();
                        data.type = 6;
                        // A null or empty label falls back to the file name taken from the path.
                        data.desc = (emptyDir.label == null || emptyDir.label.length() <= 0) ? FileUtils.getFileName(emptyDir.path, false) : emptyDir.label;
                        data.size = emptyDir.size;
                        data.expanded = false;
                        data.checked = true;
                        data.obj = emptyDir;
                        CleanManager.getInstance().onItemScanned(data);
                        CleanManager.getInstance().addResidualItem(data);
                    }
                }
                break;
            case 16:
                if (key instanceof ResidualJunkItem) {
                    ResidualJunkItem apk = (ResidualJunkItem) key;
                    if (apk.size <= 0) {
                        return;
                    }
                    // Only items whose advice is 0 are reported; any other value drops the item.
                    if (apk.advice != 0) {
                        return;
                    }

                    CleanerExpandedData data = new CleanerExpandedData();
                    data.type = 7;
                    StringBuilder desc = new StringBuilder();
                    // The description becomes "[" + versionName + "]" + label, so versionName
                    // "1.2" and label "X" give "[1.2]X". A null versionName is appended as the
                    // text "null".
                    desc.append("[").append(apk.versionName).append("]");
                    desc.append((apk.label == null || apk.label.length() <= 0) ? FileUtils.getFileName(apk.path, true) : apk.label);
                    data.desc = desc.toString();
                    data.size = apk.size;
                    data.expanded = false;
                    data.checked = true;
                    data.obj = apk;
                    CleanManager.getInstance().onItemScanned(data);
                    CleanManager.getInstance().addApkItem(data);
                }
                break;
            case 4:
                if (key instanceof android.util.Pair) {
                    android.util.Pair<?, ?> appCache = (android.util.Pair<?, ?>) key;
                    // The payload must be a Pair of AppSizeInfo and List<CacheEntry>, or these
                    // unchecked casts throw ClassCastException.
                    AppSizeInfo info = (AppSizeInfo) appCache.first;
                    List<CacheEntry> cacheEntries =
                            (List<CacheEntry>) appCache.second;
                    if (info == null || cacheEntries == null || cacheEntries.isEmpty()) {
                        return;
                    }

                    long size = 0;
                    List<CleanerExpandedData> entries = null;
                    // Each entry with a positive cached size becomes a child item and is announced
                    // on its own. For sizes 100, 0 and 50, two children are kept and the running
                    // total becomes 150.
                    for (CacheEntry entry : cacheEntries) {
                        if (entry.getCachedSize() > 0) {
                            CleanerExpandedData data = new CleanerExpandedData();
                            data.size = entry.getCachedSize();
                            data.desc = entry.getDesc();
                            data.checked = true;
                            data.expanded = false;
                            data.obj = entry;
                            data.type = 12;
                            if (entries == null) {
                                entries = new ArrayList<>();
                            }
                            entries.add(data);
                            size += data.size;
                            CleanManager.getInstance().onItemScanned(data);
                        }
                    }
                    // A parent is added only when at least one child survived. It carries the
                    // summed size and the child list, starts expanded, and is not passed to
                    // onItemScanned itself.
                    if (entries != null && !entries.isEmpty()) {
                        CleanerExpandedData data = new CleanerExpandedData();
                        data.desc = info.label;
                        data.type = 4;
                        data.obj = info;
                        data.expanded = true;
                        data.checked = true;
                        data.list = entries;
                        data.size = size;
                        CleanManager.getInstance().addAppCacheItems(data);
                    }
                }
                break;
            case 32:
                if (key instanceof JunkItem) {
                    JunkItem upgradePackage = (JunkItem) key;
                    if (upgradePackage.size <= 0) {
                        return;
                    }
                    int group;
                    // The junk item's own type picks the group: 1 gives 14, 2 gives 16 and 32
                    // gives 18. Any other type yields -1, and the item is dropped. No description
                    // is set for these entries.
                    switch (upgradePackage.type) {
                        case 1:
                            group = 14;
                            break;
                        case 2:
                            group = 16;
                            break;
                        case 32:
                            group = 18;
                            break;
                        default:
                            group = -1;
                    }
                    if (group != -1) {
                        CleanerExpandedData data = new CleanerExpandedData();
                        data.type = group;
                        data.size = upgradePackage.size;
                        data.expanded = false;
                        data.checked = true;
                        data.obj = upgradePackage;
                        CleanManager.getInstance().onItemScanned(data);
                        CleanManager.getInstance().addSystemItem(data);
                    }
                }
                break;
        }
    }
}
