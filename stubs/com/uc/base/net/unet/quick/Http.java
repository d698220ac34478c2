// Stand-in for the maker's network library (not served by any registry): short-hand that starts a request builder
// (the library's HttpRequest.Builder) for a GET or a POST of bytes, a stream, a form or a multipart body.
package com.uc.base.net.unet.quick;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.upload.FormBody;
import com.uc.base.net.unet.upload.MultipartBody;

import java.io.InputStream;

public class Http {
    public static HttpRequest.Builder get(String url) {
        return new HttpRequest.Builder().url(url).method("GET");
    }

    public static HttpRequest.Builder post(String url, byte[] body) {
        return new HttpRequest.Builder().url(url).method("POST").upload(body == null ? new byte[0] : body);
    }

    public static HttpRequest.Builder post(String url, byte[] body, String contentType) {
        return post(url, body).contentType(contentType);
    }

    public static HttpRequest.Builder post(String url, InputStream body, String contentType) {
        return new HttpRequest.Builder().url(url).method("POST").upload(body).contentType(contentType);
    }

    public static HttpRequest.Builder post(String url, MultipartBody body) {
        return post(url, body.toBytes()).contentType(body.contentType());
    }

    public static HttpRequest.Builder post(String url, FormBody body) {
        return post(url, body.toBytes()).contentType(body.contentType());
    }
}
