package app.recent.model;

import recentmodel.RecentItem;

/**
 * A recently visited website: its host, the title and url of the last visit, when that was and
 * the score that ranks it among the recent sites.
 */
public class RecentWebsiteItem implements RecentItem {
    private String host;
    private String title;
    private String url;
    private long lastVisitTime;
    private double score;
    private String iconUrl;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /** Same as getTitle. */
    public String getPageTitle() {
        return title;
    }

    /** Same as getUrl. */
    public String getPageUrl() {
        return url;
    }

    /** The second line of a website row: the site's host. */
    public String getSubTitle() {
        return host;
    }

    /** Icon of the site; none is known for a visit record, so rows show the default icon. */
    public String getIconUrl() {
        return iconUrl;
    }
}
