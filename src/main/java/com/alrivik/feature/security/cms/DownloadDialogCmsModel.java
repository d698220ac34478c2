package com.alrivik.feature.security.cms;

/**
 * A download rule list in CMS under the subclass's key (a white list or a black list of the
 * download confirmation check).
 */
public abstract class DownloadDialogCmsModel extends HostRuleCmsModel<DownloadDialogCmsData> {

    protected DownloadDialogCmsModel() {
        super(DownloadDialogCmsData.class);
    }

    /** The list takes part in the check only once CMS has delivered entries for it. */
    public boolean isEnabled() {
        return !getItems().isEmpty();
    }

    /** True when an entry covers both the page's host and the download's host. */
    public boolean isMatched(String pageUrl, String downloadUrl) {
        for (DownloadDialogCmsData data : getItems()) {
            if (data != null && hostMatches(data.pageHost, pageUrl) && hostMatches(data.downloadHost, downloadUrl)) {
                return true;
            }
        }
        return false;
    }
}
