/*
 * Aggregates page-quality findings: optional auto-download, ad and error-page details, plus
 * integer security and page types, all exposed through setters and getters. Sub-objects start null
 * and the two types start at zero. toString nests each sub-object's own string form and prints
 * null for any that are unset. setPageType is the one setter with a guard.
 */
package app.quality;

public class QualityDetectInfo {
    private AutoDownloadInfo autoDownloadInfo;
    private AdInfo adInfo;
    private ErrorPageInfo errorPageInfo;
    private int securityType = 0;
    private int pageType = 0;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AutoDownloadInfo getAutoDownloadInfo() {
        return autoDownloadInfo;
    }

    public ErrorPageInfo getErrorPageInfo() {
        return errorPageInfo;
    }

    public int getPageType() {
        return pageType;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setAutoDownloadInfo(AutoDownloadInfo autoDownloadInfo) {
        this.autoDownloadInfo = autoDownloadInfo;
    }

    public void setErrorPageInfo(ErrorPageInfo errorPageInfo) {
        this.errorPageInfo = errorPageInfo;
    }

    public void setPageType(int pageType) {
        // Once the page type is 3 it is no longer overwritten.
        if (this.pageType == 3) {
            return;
        }
        // For example, setPageType(3) followed by setPageType(1) leaves 3, while 1 followed by 2
        // leaves 2.
        this.pageType = pageType;
    }

    public void setSecurityType(int securityType) {
        // securityType has no such guard; each call overwrites it.
        this.securityType = securityType;
    }

    @Override
    public String toString() {
        return "QualityDetectInfo{" +
                "securityType=" + securityType +
                ", pageType=" + pageType +
                ", autoDownloadInfo=" + autoDownloadInfo +
                ", adInfo=" + adInfo +
                ", errorPageInfo=" + errorPageInfo +
                '}';
    }
}
