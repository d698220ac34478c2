/*
 * Mutable fields describing one auto-name attempt, read by AutoNameReporter when it runs.
 */
package app.scan.visualresult;

public class ShareAutoNameResult {
    public String page;
    public String chid;
    public String product;
    public String imgUrl;
    public long startTime = 0;
    public int errCode;
    public String errMsg;
}
