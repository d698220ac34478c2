/*
 * Provides one lazily created DownloadDialogCmsModel that differs only by the CMS key it returns;
 * the private constructor means getInstance is the only way to obtain it.
 */
package securitycheck;

import com.alrivik.feature.security.cms.DownloadDialogCmsModel;

public class DownloadDlgWhiteList extends DownloadDialogCmsModel {

    private static class SingletonHolder {
        static DownloadDlgWhiteList INSTANCE = new DownloadDlgWhiteList();
    }

    private DownloadDlgWhiteList() {
    }

    public static DownloadDlgWhiteList getInstance() {
        return DownloadDlgWhiteList.SingletonHolder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_download_dlg_white_list";
    }
}
