/*
 * Plain holder for one bundle_visit row, filled by BundleVisitDao from query results or by callers
 * before saving.
 */
package app.visit2;

/**
 * Strings default to empty and the visit time to 0 until set; id matters only for rows read back
 * from the database.
 */
public class BundleVisitRecord {
    private int id;
    private String pageUrl = "";
    private String bundleName = "";
    private long visitTime = 0;

    public String getBundleName() {
        return bundleName;
    }

    public int getId() {
        return id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
