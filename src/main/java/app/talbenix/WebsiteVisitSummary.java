/*
 * Holds one aggregated row from TalbeNixDao.getVisitSummarySince: a host, the number of its day
 * rows on or after the given date, and the sum of their visit counts.
 */
package app.talbenix;

public class WebsiteVisitSummary {

    private String host;
    /**
     * Counts day rows, and since each host has one row per midnight key, this is the number of
     * distinct days visited.
     */
    private int totalVisitDays;
    /**
     * The SUM is read with getInt, so it is truncated to an int.
     */
    private int totalVisitCount;

    public String getHost() {
        return this.host;
    }

    public int getTotalVisitCount() {
        return this.totalVisitCount;
    }

    public int getTotalVisitDays() {
        return this.totalVisitDays;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTotalVisitCount(int totalVisitCount) {
        this.totalVisitCount = totalVisitCount;
    }

    public void setTotalVisitDays(int totalVisitDays) {
        this.totalVisitDays = totalVisitDays;
    }

    @Override
    public String toString() {
        return "WebsiteVisitSummary{host='" + this.host + "', totalVisitDays=" + this.totalVisitDays +
                ", totalVisitCount=" + this.totalVisitCount + '}';
    }
}
