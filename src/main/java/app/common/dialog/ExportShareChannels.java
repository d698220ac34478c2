/*
 * Reports whether an export result type is one of the seven SHARE_* channels checked in
 * isShareChannel; any other value, null included, gives false.
 */
package app.common.dialog;

import com.alrivik.feature.study.main.export.IExportManager;

public class ExportShareChannels {
    public static boolean isShareChannel(IExportManager.ExportResultType type) {
        return type == IExportManager.ExportResultType.SHARE_QQ
                || type == IExportManager.ExportResultType.SHARE_DING_TALK
                || type == IExportManager.ExportResultType.SHARE_SMS
                || type == IExportManager.ExportResultType.SHARE_WX
                || type == IExportManager.ExportResultType.SHARE_MORE
                || type == IExportManager.ExportResultType.SHARE_MINIPROGRAM
                || type == IExportManager.ExportResultType.SHARE_LINK;
    }
}
