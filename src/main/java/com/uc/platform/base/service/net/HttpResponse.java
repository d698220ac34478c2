package com.uc.platform.base.service.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 请求结果
 *
 */
public class HttpResponse {
  private String mProtocol; // 协议
  private int mStatusCode; // 状态码
  private String mStatusLine; // 状态行
  private String mRedirectUrl; // 重定向url
  private HttpHeaders mResponseHeaders; // 响应头
  private HttpResponseBody mBody; // 响应数据
  private HttpException mError; // 错误信息

  public HttpResponse() {
    mResponseHeaders = new HttpHeaders();

    // Starts as OK, so error() is never null unless setError(null) is called.
    mError = HttpException.OK;
  }

  public void addHeader(String key, String value) {
    mResponseHeaders.add(key, value);
  }

  /**
   * 获取错误信息
   */
  @NonNull
  public HttpException error() {
    return mError;
  }

  public String getHeaderValue(String key) {
    if (mResponseHeaders == null) {
      // A missing header gives "", never null.
      return "";
    }
    HttpHeader header = mResponseHeaders.find(key);
    return header != null ? header.getValue() : "";
  }

  public boolean isRedirectStatusCode() {
    // Only 301, 302, 303, 307 and 308 count as redirects. 300 and 304 do not.
    return (mStatusCode == 301)
        || (mStatusCode == 302)
        || (mStatusCode == 303)
        || (mStatusCode == 307)
        || mStatusCode == 308;
  }

  /**
   * 获取协议
   *
   * @return 协议
   */
  public String protocol() {
    return mProtocol;
  }

  /**
   * 获取返回值为302/301等重定向的跳转地址
   *
   * @return 跳转地址
   */
  public String redirectUrl() {
    return mRedirectUrl;
  }

  /**
   * 返回响应内容
   *
   * @return 如果有内容返回内容对象；否则返回null
   */
  @Nullable
  public HttpResponseBody responseBody() {
    return mBody;
  }

  /**
   * 获取响应头列表
   *
   * @return 响应头列表
   */
  @NonNull
  public HttpHeaders responseHeaders() {
    return mResponseHeaders;
  }

  public void setError(HttpException exception) {
    mError = exception;
  }

  /**
   * 设置协议
   *
   * @param protocol 协议
   */
  public void setProtocol(String protocol) {
    mProtocol = protocol;
  }

  /**
   * 设置重定向跳转URL
   *
   * @param url 重定向跳转URL
   */
  public void setRedirectUrl(String url) {
    mRedirectUrl = url;
  }

  /**
   * 设置响应内容
   *
   * @param body 响应内容
   */
  public void setResponseBody(HttpResponseBody body) {
    mBody = body;
  }

  /**
   * 设置状态码
   *
   * @param code 状态码
   */
  public void setStatusCode(int code) {
    mStatusCode = code;
  }

  public void setStatusLine(String line) {
    mStatusLine = line;
  }

  /**
   * 获取请求状态码
   *
   * @return 请求状态码
   */
  public int statusCode() {
    return mStatusCode;
  }

  public String statusLine() {
    return mStatusLine;
  }
}
