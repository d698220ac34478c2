/*
 * Builds export name parts: a timestamp in a resource-defined pattern, a default name that joins a
 * resource prefix and that timestamp with "_", and a display label for each export result type.
 */
package com.alrivik.feature.study.edit.export;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExportNameHelper {
    public static String formatCurrentTime() {
        try {
            SimpleDateFormat simpleDateFormat = SystemUtil.getDateFormat(ResourceUtil.getString(R.string.date_format_trim));
            return simpleDateFormat.format(new Date());
        } catch (Exception unused) {
            return "" + System.currentTimeMillis();
        }
    }

    public static String defaultExportName() {
        return ResourceUtil.getString(R.string.sk_paper_scan) + "_" + formatCurrentTime();
    }

    public static String getExportTypeName(IExportManager.ExportResultType exportResultType) {
        switch (exportResultType) {
            case COPY_TEXT:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_7bf096ce);
            case JPEG:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_fc0d38b7);
            case LONG_JPEG:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_63ac3625);
            case PC_ASSET:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_0990b768);
            case PC:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_d9032056);
            // SHARE_OS yields an empty string while CERT_CLOUD_PRINT yields null, so callers must
            // handle both. Types without a case get the default label, and a null type throws
            // NullPointerException at the switch.
            case SHARE_OS:
                return "";
            case CERT_CLOUD_PRINT:
                return null;
            default:
                return ResourceUtil.getString(R.string.PaperLocalExportManager_fb63a959);
        }
    }
}
