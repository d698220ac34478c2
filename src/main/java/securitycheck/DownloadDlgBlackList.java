/*
 * Provides one lazily created DownloadDialogCmsModel that differs only by the CMS key it returns;
 * the nested holder defers construction until getInstance is first called.
 */
package securitycheck;

import com.alrivik.feature.security.cms.DownloadDialogCmsModel;

public class DownloadDlgBlackList extends DownloadDialogCmsModel {

    private static class SingletonHolder {
        static DownloadDlgBlackList INSTANCE = new DownloadDlgBlackList();
    }

    private DownloadDlgBlackList() {
    }

    public static DownloadDlgBlackList getInstance() {
        return DownloadDlgBlackList.SingletonHolder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_download_dlg_black_list";
    }
}
