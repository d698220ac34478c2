/*
 * Carries the URL handed to HttpHelper.send; getRetries returns 0 whatever maxRetries was given.
 */
package app.net2;

/**
 * http请求数据
 *
 */
public class RequestInfo {

    private String url;


    public RequestInfo(String url, int maxRetries) {
        this.url = url;

    }


    public int getRetries() {
        return 0;
    }



    public String getUrl() {
        return url;
    }


}
