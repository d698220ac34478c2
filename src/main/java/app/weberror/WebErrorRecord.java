/*
 * Plain data holder for one web error row, with one field for each of the six table columns; every
 * field has a getter and a setter, and none of them validates.
 */
package app.weberror;

public class WebErrorRecord {
    private int id;
    private String url = "";                // 发生错误的链接
    private String originUrl = "";          // 最初点击
    /**
     * Held as a long, matching the INTEGER error_time column; like the column default, it starts
     * at 0.
     */
    private long errorTime = 0;
    private String errorCode = "";          // 错误码
    private String errorMsg = "";           // 错误信息

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /**
     * String fields start as "", but each setter stores whatever it receives, including null.
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
