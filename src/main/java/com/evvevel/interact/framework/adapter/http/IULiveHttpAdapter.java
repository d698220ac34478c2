/*
 * Contract for one HTTP client: set timeouts and a metrics tag, send an EvveVelHttpRequest and get
 * the EvveVelHttpResponse back from the call, cancel a request, and query cancellation.
 */
package com.evvevel.interact.framework.adapter.http;

public interface IULiveHttpAdapter {

    public static final String COMMON_PARAMS = "mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchpc";

    /**
     * 设置连接超时
     */
    void setConnectionTimeout(int timeout);

    /**
     * 设置socket超时
     */
    void setSocketTimeout(int timeout);

    /**
     * 设置metrics tag
     */
    void setMetricsTAG(String metrics_tag);

    EvveVelHttpResponse sendHttpRequest(EvveVelHttpRequest request);

    void cancel(EvveVelHttpRequest request);

    boolean isCanceled();

}
