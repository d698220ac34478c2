/*
 * Performs one HTTP request synchronously and reports it to a listener. FetchTask.run creates a
 * client, and sendRequest configures the method, headers, resource type and body, then sends.
 * extractHeaders groups the response headers for onHeaders, readBody drains the stream while
 * reporting cumulative progress, and the result goes to onResponse as a PLWResponse. A null
 * response carries the client's error code with status "-1", and a thrown exception carries its
 * message with status and error code both "-1". The client is closed whatever the outcome.
 */
package com.uc.application.pelvedor.fetch;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.base.net.adaptor.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android网络模块的adapter,负责请求的发送
 */
public class PLWHttpAdapter implements FetchCallbacks
{
    /**
     * 发送请求，获取response
     */
    private IResponse sendRequest(HttpClientSync httpClient, FetchRequest request, final Listener listener){
        IRequest r = httpClient.getRequest(request.url);

        //设置请求方法，不支持的方法按GET处理
        String method = request.method;
        // Names are compared case-sensitively, so "post" or a null method falls back to GET. The
        // normalised name is written back into the request so the body check below sees it.
        if (!"GET".equals(method) && !"POST".equals(method) && !"PUT".equals(method)
                && !"DELETE".equals(method) && !"HEAD".equals(method) && !"PATCH".equals(method)) {
            method = "GET";
        }
        
        request.method = method;
        r.setMethod(method);
        httpClient.followRedirects(true);
        
        //添加请求报头
        if (request.headers != null) {
            for (String key : request.headers.keySet()) {
                String value = request.headers.get(key);
                r.addHeader(key, value);
            }
        }

        // 设置资源类型
        if (request.resourceType >= 0 && request.resourceType < 20) {
            r.setResourceType(request.resourceType);

            // 设置参数
            if (request.extraInfo != null) {
                for (String key : request.extraInfo.keySet()) {
                    r.setExtraInfo(key, String.valueOf(request.extraInfo.get(key)));
                }
            }
        }
        
        //设置请求体
        boolean bHasBody = ("POST".equals(request.method) || "PUT".equals(request.method) || "PATCH".equals(request.method)) 
                && request.body != null;

        // A body is attached only for POST, PUT or PATCH with a non-null body; a body on GET,
        // DELETE or HEAD is dropped.
        if (bHasBody) {
            r.setBodyProvider(request.body);
        }

        IResponse response;
        if (bHasBody) {
            response = httpClient.sendRequest(r);
        } else {
            response = httpClient.sendRequest(r);
        }

        return response;
    }

    /**
     * 从response中提取头信息
     */
    private Map extractHeaders(IResponse response) {
        Headers.Header[] headers = response.getAllHeaders();
        // Each header name maps to a list holding all of its values in the order they appear.
        Map headerMap = new HashMap();
        for (Headers.Header h : headers) {
            // Keys keep the names as returned, so names that differ only in case get separate
            // entries.
            List<String> valueList = (List<String>) headerMap.get(h.getName());
            if (valueList == null) {
                valueList = new ArrayList<String>();
                headerMap.put(h.getName(), valueList);
            }
            valueList.add(h.getValue());
        }
        return headerMap;
    }

    /**
     * 从response中提取内容(处理response进度)
     */
    private byte[] readBody(InputStream in, Listener listener) throws IOException{
        byte[] data = null;
        // A null stream yields null rather than an empty array.
        if (in != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 2048-byte chunks, and offset is the running total. A 5000-byte body reports
            // progress 2048, 4096, then 5000.
            byte[] buf = new byte[2048];
            int read = 0;
            int offset = 0;
            while ((read = in.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, read);
                offset += read;

                if (listener != null) {
                    ((FetchModule.FetchListener) listener).onProgress(offset);
                }
            }

            bos.flush();
            data = bos.toByteArray();
        }
        return data;
    }

    /**
     * 执行请求，并把报头、进度和结果回调给listener
     */
    class FetchTask implements Runnable {
        final FetchRequest request;
        final Listener listener;

        FetchTask(FetchRequest request, Listener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Each task gets its own client, which is closed in finally.
            HttpClientSync httpClientSync = new HttpClientSync();
            try {
                IResponse response = sendRequest(httpClientSync, request, listener);
                if (response != null) {
                    if (listener != null) {
                        // Headers are reported before the body is read.
                        Map header = extractHeaders(response);
                        ((FetchModule.FetchListener) listener).onHeaders(response.getStatusCode(), header);
                    }

                    InputStream i = response.readResponse();
                    byte[] data = readBody(i, listener);
                    PLWResponse plResponse = new PLWResponse();
                    plResponse.statusCode = String.valueOf(response.getStatusCode());
                    // Statuses from 200 to 299 count as success and carry only the data. Any other
                    // status also sets errorCode and errorMsg but keeps the body; for example, a
                    // 404 gives statusCode and errorCode both "404".
                    if (response.getStatusCode() >= 200 && response.getStatusCode() <= 299) {
                        plResponse.originalData = data;
                    } else {
                        plResponse.errorCode = String.valueOf(response.getStatusCode());
                        plResponse.errorMsg = response.getStatusMessage();
                        plResponse.originalData = data;
                    }
                    if (listener != null) {
                        ((FetchModule.FetchListener) listener).onResponse(plResponse);
                    }
                } else {
                    // A null response means no status was received, so the client's own error code
                    // is reported instead.
                    String errorCode = String.valueOf(httpClientSync.errorCode());
                    PLWResponse plResponse = new PLWResponse();
                    plResponse.statusCode = "-1";
                    plResponse.errorCode = errorCode;
                    plResponse.errorMsg = null;
                    if (listener != null) {
                        ((FetchModule.FetchListener) listener).onResponse(plResponse);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failure while reading the body, still ends in
                // onResponse, with the exception's message as errorMsg.
                String message = e.getMessage();
                PLWResponse plResponse = new PLWResponse();
                plResponse.statusCode = "-1";
                plResponse.errorCode = "-1";
                plResponse.errorMsg = message;
                if (listener != null) {
                    ((FetchModule.FetchListener) listener).onResponse(plResponse);
                }
            }
            finally {
                httpClientSync.close();
            }
        }
    }
}
