package parsvisit;

/**
 * Row of the pars_visit table: a pars bundle's name, the page it was visited on and the visit time.
 */
public class ParsVisitRecord {
    private int id;
    private String pageUrl = "";
    private String bundleName = "";
    private long visitTime = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
