/*
 * Holds one row of the visit table for BrideFen, which fills it from a cursor and reads its bundle
 * name, page URL and visit time on save. Until they are set, id is 0, both strings are "" and the
 * time is 0.
 */
package app.bridefen;

public class VisitRecord {
    private int id;
    private String pageUrl = "";
    private String bundleName = "";
    /**
     * BrideFen compares this against a System.currentTimeMillis-based cutoff, so it is kept in
     * epoch milliseconds.
     */
    private long visitTime = 0;

    public int getId() {
        return id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getBundleName() {
        return bundleName;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
