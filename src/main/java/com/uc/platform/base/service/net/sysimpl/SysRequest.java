/*
 * Request type used by SysHttpService: it carries timing marks and redirect state between
 * RequestHandler hops and owns the single HttpResponse that every hop and callback fills in.
 */
package com.uc.platform.base.service.net.sysimpl;

import androidx.annotation.NonNull;

import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpRequestInfo;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.base.service.net.IHttpService;

public class SysRequest extends HttpRequest {
    public long connectBeginTime;
    public long queueBeginTime;
    public String redirectUrl;
    public int redirectCount; // 已经重定向的次数

    /**
     * Created together with the request, so response() never returns null and all redirect hops
     * share one object.
     */
    HttpResponse mResponse = new HttpResponse();

    public SysRequest(HttpRequestInfo requestInfo, IHttpService service) {
        super(requestInfo, service);
    }

    @NonNull
    @Override
    public HttpResponse response() {
        return mResponse;
    }
}
