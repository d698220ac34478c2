/*
 * Mutable record of ad-detection results for one page. It holds whether the page is an ad page and
 * its type, ad counts and area ratios for the top, middle and bottom regions plus a total ratio,
 * whether checking has run, and a reason text. All fields are set and read through plain accessors
 * with no validation. toString renders the URL, page flag and type, counts and ratios.
 */
package app.quality;

public class AdInfo {
    /**
     * url has a setter but is read only by toString.
     */
    private String url;
    /**
     * Flags default to false, numbers to zero and strings to null until their setters run.
     */
    private boolean adPage;
    private int adPageType;
    private int topAdCount;
    private int middleAdCount;
    private int bottomAdCount;
    /**
     * Ratios are stored as given; nothing here derives them from the counts or keeps them in any
     * range.
     */
    private double topAdRatio;
    private double middleAdRatio;
    private double bottomAdRatio;
    private double totalAdRatio;
    private boolean adChecked;
    private String detectReason;

    public int getAdPageType() {
        return adPageType;
    }

    public int getBottomAdCount() {
        return bottomAdCount;
    }

    public double getBottomAdRatio() {
        return bottomAdRatio;
    }

    public String getDetectReason() {
        return detectReason;
    }

    public int getMiddleAdCount() {
        return middleAdCount;
    }

    public double getMiddleAdRatio() {
        return middleAdRatio;
    }

    public int getTopAdCount() {
        return topAdCount;
    }

    public double getTopAdRatio() {
        return topAdRatio;
    }

    public double getTotalAdRatio() {
        return totalAdRatio;
    }

    public boolean isAdPage() {
        return adPage;
    }

    public boolean isAdChecked() {
        return adChecked;
    }

    public void setAdPage(boolean adPage) {
        this.adPage = adPage;
    }

    public void setAdPageType(int adPageType) {
        this.adPageType = adPageType;
    }

    public void setBottomAdCount(int bottomAdCount) {
        this.bottomAdCount = bottomAdCount;
    }

    public void setBottomAdRatio(double bottomAdRatio) {
        this.bottomAdRatio = bottomAdRatio;
    }

    public void setAdChecked(boolean adChecked) {
        this.adChecked = adChecked;
    }

    public void setDetectReason(String detectReason) {
        this.detectReason = detectReason;
    }

    public void setMiddleAdCount(int middleAdCount) {
        this.middleAdCount = middleAdCount;
    }

    public void setMiddleAdRatio(double middleAdRatio) {
        this.middleAdRatio = middleAdRatio;
    }

    public void setTopAdCount(int topAdCount) {
        this.topAdCount = topAdCount;
    }

    public void setTopAdRatio(double topAdRatio) {
        this.topAdRatio = topAdRatio;
    }

    public void setTotalAdRatio(double totalAdRatio) {
        this.totalAdRatio = totalAdRatio;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdInfo{");
        sb.append("url='").append(url).append('\'');
        sb.append(", isAdPage=").append(adPage);
        sb.append(", adPageType=").append(adPageType);
        sb.append(", topAdCount=").append(topAdCount);
        sb.append(", middleAdCount=").append(middleAdCount);
        sb.append(", bottomAdCount=").append(bottomAdCount);
        sb.append(", topAdRatio=").append(topAdRatio);
        sb.append(", middleAdRatio=").append(middleAdRatio);
        sb.append(", bottomAdRatio=").append(bottomAdRatio);
        sb.append(", totalAdRatio=").append(totalAdRatio);
        sb.append('}');
        return sb.toString();
    }
}
