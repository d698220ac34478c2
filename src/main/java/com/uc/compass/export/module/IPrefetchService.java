/*
 * Hook that runs before a prefetch. beforePrefetch receives a request whose URL, JSON body,
 * headers and referer can be read and replaced, while the bundle name can only be read.
 */
package com.uc.compass.export.module;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IPrefetchService extends IModuleService {
    void beforePrefetch(IRequest request);

    interface IRequest {
        String getUrl();

        void setUrl(String url);

        String getBundleName();

        JSONObject getBody();

        void setBody(JSONObject body);

        Map<String, String> getHeaders();

        void setHeaders(Map<String, String> headers);

        String getReferer();

        void setReferer(String referer);
    }
}
