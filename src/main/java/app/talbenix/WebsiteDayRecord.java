/*
 * Holds one website_day_visit row: a host's visit counter for one day, keyed by that day's local
 * midnight in milliseconds. TalbeNixDao.findDayRecord fills it, and upsertRecord reads back only
 * visitCount when it adds one.
 */
package app.talbenix;

public class WebsiteDayRecord {

    private int id;
    private String host;
    private long date;
    private int visitCount;

    public int getVisitCount() {
        return this.visitCount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    @Override
    public String toString() {
        return "WebsiteDayRecord{id=" + this.id + ", host='" + this.host + "', date=" + this.date + ", visitCount=" + this.visitCount + '}';
    }
}
