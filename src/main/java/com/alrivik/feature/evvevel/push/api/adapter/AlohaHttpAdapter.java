/*
 * Sends synchronous HTTP requests for the push library through a shared sync client.
 * sendHttpRequest signs the URL, appends a signature parameter, copies headers, method, encoding,
 * content type and body, then turns the reply into an AlohaHttpResponse. Timeouts and the metrics
 * tag are passed straight to the client. Cancel does nothing, and isCanceled always reports false.
 */
package com.alrivik.feature.evvevel.push.api.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers;
import com.uc.encrypt.CryptoSigner;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.evvevel.push.api.callback.IAlohaHttpAdapter;
import com.alrivik.feature.evvevel.push.api.entity.AlohaHttpRequest;
import com.alrivik.feature.evvevel.push.api.entity.AlohaHttpResponse;

import urlsign.UrlSigner;

import urlutil.UrlUtils;

import java.net.URLEncoder;
import java.util.Map;

public class AlohaHttpAdapter implements IAlohaHttpAdapter {

    private HttpClientSync mHttpClient;

    public AlohaHttpAdapter() {
        mHttpClient = new HttpClientSync();
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public void cancel(AlohaHttpRequest request) {

    }

    @Override
    public AlohaHttpResponse sendHttpRequest(AlohaHttpRequest request) {
        AlohaHttpResponse response = null;
        String url = request.getUrl();
        // The URL is signed first. The extra parameter below, built from the device id and the
        // current time, is added only if signing and encoding succeed; otherwise the request goes
        // out without it.
        String realurl = UrlSigner.sign(url, false, true);
        try {
            String utdid = UtdidProvider.getUtdid();
            String timeStr = String.valueOf(System.currentTimeMillis());
            realurl = UrlUtils.addParam(realurl, "are_sign_e", URLEncoder.encode(CryptoSigner.getInstance().sign(utdid, timeStr, "uc")));
        } catch (Exception e) {
        }
        IRequest req = mHttpClient.getRequest(realurl);
        // Every request is forced off HTTP/2.
        req.disableHttp2();
        Map<String, String> headers = request.getHeader();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        req.setMethod(request.getMethod());
        // Encoding and content type are set only when non-empty, so the client's defaults apply
        // otherwise.
        if (!TextUtils.isEmpty(request.getEncoding())) {
            req.setAcceptEncoding(request.getEncoding());
        }
        if (!TextUtils.isEmpty(request.getContentType())) {
            req.setContentType(request.getContentType());
        }
        if (request.getBody() != null) {
            req.setBodyProvider(request.getBody());
        }
        try {
            IResponse res = mHttpClient.sendRequest(req);
            // The method returns null when the client gives no response or when sending or reading
            // throws; a null result is the only failure signal callers get.
            if (res != null) {
                response = new AlohaHttpResponse();
                Headers.Header[] headerList = res.getAllHeaders();
                for (int i = 0; i < headerList.length; i++) {
                    Headers.Header header = headerList[i];
                    response.addHeader(header.getName(), header.getValue());
                }
                response.setContentType(res.getContentType());
                try {
                    // A failure reading the content length is ignored, and the rest of the
                    // response is still filled in.
                    response.setContentLength(res.getContentLength());
                } catch (Exception e) {
                }
                response.setCode(res.getStatusCode());
                response.setMessage(res.getStatusMessage());
                // The body stream is handed to the caller unread, so the caller must consume and
                // close it.
                response.setInputStream(res.readResponse());
            }
        } catch (Exception e) {
            Log.w("AlohaHttpAdapter", "sendHttpRequest failed", e);
            response = null;
        }
        return response;
    }

    @Override
    public void setConnectionTimeout(int i) {
        mHttpClient.setConnectionTimeout(i);
    }

    @Override
    public void setMetricsTAG(String tag) {
        mHttpClient.setMetricsTAG(tag);
    }

    @Override
    public void setSocketTimeout(int i) {
        mHttpClient.setSocketTimeout(i);
    }
}
