package app.cleaner.scan;

import android.content.Context;
import android.util.Pair;

import com.ali.money.shield.sdk.cleaner.core.c_2;
import com.ali.money.shield.sdk.cleaner.core.d_2;
import com.ali.money.shield.sdk.cleaner.core.e_2;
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

    public CleanScanResultHandler(Context context, com.ali.money.shield.sdk.cleaner.utils.a_2.a_3 archiver, int mode) {
        super(context, archiver, mode);
    }

    public void addScanResult(ScanController.ScanEvent event) {
        if (event == null) return;
        if (event.type != 2) return;
        int type = event.arg;
        Object key = event.payload;
        switch (type) {
            case 8:
                if (key instanceof e_2) {
                    e_2 emptyDir = (e_2) key;
                    if (emptyDir.e <= 0) {
                        return;
                    }

                    boolean find = false;
                    if (!StringUtils2.isBlank(emptyDir.a)) {
                        if (emptyDir.a.toLowerCase().contains("netease")) {
                            find = true;
                        } else if (emptyDir.a.toLowerCase().contains("/sina/weibo")) {
                            String[] path = StringUtils2.split2(emptyDir.a, ",");
                            if (path.length > 0) {
                                for (String p : path) {
                                    emptyDir.f(p + "/storage");
                                }
                            }
                        }
                    }
                    if (!find) {
                        CleanerExpandedData data = new CleanerExpandedData();
                        data.type = 6;
                        data.desc = (emptyDir.i == null || emptyDir.i.length() <= 0) ? FileUtils.j(emptyDir.a, false) : emptyDir.i;
                        data.size = emptyDir.e;
                        data.expanded = false;
                        data.checked = true;
                        data.obj = emptyDir;
                        CleanManager.getInstance().onItemScanned(data);
                        CleanManager.getInstance().addResidualItem(data);
                    }
                }
                break;
            case 16:
                if (key instanceof c_2) {
                    c_2 apk = (c_2) key;
                    if (apk.e <= 0) {
                        return;
                    }
                    if (apk.f != 0) {
                        return;
                    }

                    CleanerExpandedData data = new CleanerExpandedData();
                    data.type = 7;
                    StringBuilder desc = new StringBuilder();
                    desc.append("[").append(apk.b()).append("]");
                    desc.append((apk.i == null || apk.i.length() <= 0) ? FileUtils.j(apk.a, true) : apk.i);
                    data.desc = desc.toString();
                    data.size = apk.e;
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
                    AppSizeInfo info = (AppSizeInfo) appCache.first;
                    List<com.ali.money.shield.sdk.cleaner.provider.d_2> cacheEntries =
                            (List<com.ali.money.shield.sdk.cleaner.provider.d_2>) appCache.second;
                    if (info == null || cacheEntries == null || cacheEntries.isEmpty()) {
                        return;
                    }

                    long size = 0;
                    List<CleanerExpandedData> entries = null;
                    for (com.ali.money.shield.sdk.cleaner.provider.d_2 entry : cacheEntries) {
                        if (entry.j() > 0) {
                            CleanerExpandedData data = new CleanerExpandedData();
                            data.size = entry.j();
                            data.desc = entry.i();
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
                if (key instanceof d_2) {
                    d_2 upgradePackage = (d_2) key;
                    if (upgradePackage.e <= 0) {
                        return;
                    }
                    int group;
                    switch (upgradePackage.c) {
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
                        data.size = upgradePackage.e;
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
