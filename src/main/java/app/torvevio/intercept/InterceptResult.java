package app.torvevio.intercept;

/**
 * Worker verdict for one interception request, matched to the pending request by reqId.
 */
public class InterceptResult {
    private String reqId;
    private String pageUrl;
    private String sourceUrl;
    private boolean intercept;
    private String pageOpenSource;
    private String extra;
    /**
     * Stays -100 unless the sender sets a code, which is the same value the timeout path reports
     * as its result code.
     */
    private int code = -100;

    public int getCode() {
        return code;
    }

    public String getPageOpenSource() {
        return pageOpenSource;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getReqId() {
        return reqId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setCode(int i) {
        code = i;
    }

    public void setIntercept(boolean z) {
        intercept = z;
    }

    public void setPageOpenSource(String str) {
        pageOpenSource = str;
    }

    public void setPageUrl(String str) {
        pageUrl = str;
    }

    public void setReqId(String str) {
        reqId = str;
    }

    public void setSourceUrl(String str) {
        sourceUrl = str;
    }

    public void setExtra(String str) {
        extra = str;
    }

    @Override
    public String toString() {
        // Omits sourceUrl and extra from the logged text.
        return "InterceptResult{reqId='" + reqId + '\'' + ", pageUrl='" + pageUrl + '\'' + ", intercept=" + intercept + ", pageOpenSource='" + pageOpenSource + '\'' + ", code=" + code + '}';
    }
}
