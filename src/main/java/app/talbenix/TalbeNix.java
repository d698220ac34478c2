/*
 * Holds one website_visit row, the running record of visits to one host, as plain fields with
 * accessors. TalbeNixDao fills it from query cursors and reads its host, times, URL and title when
 * it inserts or updates a row.
 */
package app.talbenix;

public class TalbeNix {

    private int id;
    private String host;
    /**
     * upsertRecord never writes this value: it stores 1 for a new host, or the stored count plus
     * one for a visit.
     */
    private int visitCount;
    private long firstVisitTime;
    /**
     * deleteExpiredRecords compares this against a cutoff from Date.getTime(), so it should be in
     * epoch milliseconds.
     */
    private long lastVisitTime;
    private String lastVisitUrl;
    private String lastVisitTitle;

    public long getFirstVisitTime() {
        return this.firstVisitTime;
    }

    public String getHost() {
        return this.host;
    }

    public long getLastVisitTime() {
        return this.lastVisitTime;
    }

    public String getLastVisitTitle() {
        return this.lastVisitTitle;
    }

    public String getLastVisitUrl() {
        return this.lastVisitUrl;
    }

    public int getVisitCount() {
        return this.visitCount;
    }

    public void setFirstVisitTime(long firstVisitTime) {
        this.firstVisitTime = firstVisitTime;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public void setLastVisitTitle(String lastVisitTitle) {
        this.lastVisitTitle = lastVisitTitle;
    }

    public void setLastVisitUrl(String lastVisitUrl) {
        this.lastVisitUrl = lastVisitUrl;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    @Override
    public String toString() {
        return "TalbeNix{id=" + this.id + ", host='" + this.host + "', visitCount=" + this.visitCount +
                ", firstVisitTime=" + this.firstVisitTime + ", lastVisitTime=" + this.lastVisitTime +
                ", lastVisitUrl='" + this.lastVisitUrl + "', lastVisitTitle='" + this.lastVisitTitle + "'}";
    }
}
