/*
 * Reads and writes the folder that exported files are saved to, and turns it into a label for
 * display. The path is kept as a string in the ShareExportConstants shared-preferences file, with
 * the download directory as default. Changing it stores the new path and dispatches a save-dir
 * change event through the Flutter view registry.
 */
package com.alrivik.feature.study.shareexport;

import android.os.Environment;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.download4.DownloadPathUtil;
import app.prefs2.SharedPrefs;

public class ShareExportSaveDir {
    public static String getSaveDir() {
        return SharedPrefs.getStringIn(AppContextHolder.getContext(), "ShareExportConstants", "shareexport_file_save_dir", DownloadPathUtil.getDownloadDir());
    }

    public static String getDisplaySaveDir() {
        String saveDir = getSaveDir();
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Every occurrence is replaced, not just the leading one: /sdcard/Download shows as the
        // sk_sdcard_name string followed by /Download. The /sdcard form is checked before the
        // external storage root.
        if (saveDir.startsWith("/sdcard")) {
            return saveDir.replace("/sdcard", ResourceUtil.getString(R.string.sk_sdcard_name));
        }
        if (saveDir.startsWith(absolutePath)) {
            return saveDir.replace(absolutePath, ResourceUtil.getString(R.string.sk_sdcard_name));
        }
        return saveDir;
    }

    public static boolean isDefaultSaveDir() {
        String downloadDir = DownloadPathUtil.getDownloadDir();
        // Also true when nothing was ever stored, since the stored value then defaults to the
        // download directory.
        return TextUtils.equals(getSaveDir(), downloadDir);
    }

    public static void setSaveDir(String str) {
        // An unchanged value writes nothing and sends no event.
        if (TextUtils.equals(getSaveDir(), str)) {
            return;
        }
        SharedPrefs.putStringIn(AppContextHolder.getContext(), "ShareExportConstants", "shareexport_file_save_dir", str);
        FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Camera_Export_Save_Dir_Change", null);
    }
}
