package com.uc.platform.base.service.net;

import com.uc.platform.base.service.IService;

/**
 * The platform's HTTP client: makes requests for a request description and runs them queued or at once.
 */
public interface IHttpService extends IService {
    HttpRequest getRequest(HttpRequestInfo requestInfo);

    void enqueue(HttpRequest request);

    HttpResponse execute(HttpRequest request);

    void cancel(HttpRequest request);
}
