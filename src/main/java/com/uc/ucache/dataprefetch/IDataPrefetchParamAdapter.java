package com.uc.ucache.dataprefetch;

import java.util.Map;

/**
 * 预拉取参数适配：从请求链接中解析额外参数，补充链接中没有的参数值
 */
public interface IDataPrefetchParamAdapter {

    /**
     * Adds (or overwrites) the params it finds in url to outputExtraParams.
     */
    void parseExtraParamsFromUrl(String url, Map<String, String> outputExtraParams);

    /**
     * The url with the client's own parameters applied.
     */
    String expandUcParam(String url);

    /**
     * The value of a prefetch param the request url does not carry; null when there is none.
     */
    String getParamValue(String paramName);
}
