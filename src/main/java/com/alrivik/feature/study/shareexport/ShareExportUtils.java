/*
 * Static helpers for share export: saving the cached images behind the export data's first values
 * into the JPEG export directory as numbered files, and reading a CMS switch for the new share
 * panel style.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import appenv.AppEnvironment;

import cms.PelreTo;

import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;

import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShareExportUtils {

    public static boolean saveImagesToFolder(ShareExportData params, String suffix, List<String> paths) {
        File fileExportDirectory = PaperLocalExportManager.JpegExporter.getExportDirectory();
        // This is a copy, so the reversal below leaves the export data's own list untouched.
        List<String> uris = new ArrayList<>(params.getFirstValues());
        String name = ImagePickDataManager.ALL_PHOTO_TITLE;
        if (PelreTo.getBoolean("cms_enable_photo_export_desc", true)) {
            Collections.reverse(uris);
        }
        int index = 0;
        boolean isSuccess = true;
        Map<String, String> resolveCacheTextMap = CyleRioUtils.resolveCacheTexts(uris);
        for (Map.Entry<String, String> entry : resolveCacheTextMap.entrySet()) {
            // The index is incremented before the empty check, so a skipped entry still uses up a
            // number. For example, with three entries where the second is empty, the saved files
            // get indexes 1 and 3.
            index++;
            String savePath = FileUtils3.joinPath(fileExportDirectory.getAbsolutePath(), PaperLocalExportManager.BaseExporter.buildFileBaseName(fileExportDirectory.getAbsolutePath(), "jpg", index, suffix) + ".jpg");
            String uri = entry.getValue();
            if (TextUtils.isEmpty(uri)) {
                continue;
            }
            try {
                FileUtils3.copyFile(new File(uri), new File(savePath));
                paths.add(savePath);
                ScreenMetrics.INSTANCE.sendBroadcast(AppEnvironment.getAppContext(), savePath);
                CyleRioLog.i("paper_export", "save image : " + savePath);
            } catch (Exception e) {
                // A failed copy makes the whole result false, but the loop still tries the
                // remaining images.
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    public static boolean isNewShareStyleEnabled() {
        // The default is "1" and the comparison ignores case, so the new style stays on unless the
        // config says otherwise.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("share_export_panel_new_style", "1"));
    }

}
