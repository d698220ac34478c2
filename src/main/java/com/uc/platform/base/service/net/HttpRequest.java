package com.uc.platform.base.service.net;

import androidx.annotation.NonNull;

import com.uc.platform.base.PlatformInnerAPI;

/**
 * 请求对象
 *
 */
public abstract class HttpRequest {
  private IHttpService mClient;
  private HttpRequestInfo mRequestInfo;
  private boolean mIsCanceled;
  private HttpCallback mCallback;
  private RequestMode mRequestMode = RequestMode.ASYNC;
  private HttpMetricInfo mMetric = new HttpMetricInfo();

  public HttpRequest(HttpRequestInfo requestInfo, IHttpService client) {
    mRequestInfo = requestInfo;
    mClient = client;
  }

  /**
   * 获取异步回调接口,可以为空
   *
   * @return 获取异步回调接口
   */
  public HttpCallback callback() {
    return mCallback;
  }

  /**
   * 取消本次请求
   */
  public void cancel() {
    mIsCanceled = true;
    // The flag is set before the client is told, so the client can already see isCanceled() as
    // true.
    mClient.cancel(this);
  }

  /**
   * 异步发送请求
   *
   * @param callback 回调
   * @return 该请求对象
   */
  public HttpRequest enqueue(HttpCallback callback) {
    mRequestMode = RequestMode.ASYNC;
    mCallback = callback;
    mClient.enqueue(this);
    return this;
  }

  /**
   * 同步执行本次请求，返回响应
   *
   * @return 响应
   */
  public HttpResponse execute() {
    mRequestMode = RequestMode.SYNC;
    return mClient.execute(this);
  }

  /**
   * 获取是否已经被取消状态
   *
   * @return 是否已经被取消
   */
  public boolean isCanceled() {
    return mIsCanceled;
  }

  /**
   * 获取请求的度量信息
   *
   * @return 度量信息
   */
  @NonNull
  public HttpMetricInfo metric() {
    return mMetric;
  }

  /**
   * Without a handler, the runnable runs right away on the calling thread.
   */
  public void postCallback(Runnable runnable) {
    if (mRequestInfo.callbackHandler() != null) {
      mRequestInfo.callbackHandler().post(runnable);
    } else {
      runnable.run();
    }
  }

  /**
   * 获取请求信息
   *
   * @return 请求信息
   */
  public HttpRequestInfo requestInfo() {
    return mRequestInfo;
  }

  public RequestMode requestMode() {
    return mRequestMode;
  }

  @NonNull
  @Override
  public String toString() {
    return String.valueOf(hashCode());
  }

  /**
   * 获取响应头,错误码,结果,度量信息
   *
   * @return 响应
   */
  @NonNull
  public abstract HttpResponse response();

  /**
   * Registers itself as the request builder, so build, enqueue and execute on the base builder
   * come back here.
   */
  public static class Builder extends HttpRequestInfo.Builder implements HttpRequestInfo.Builder.IRequestBuilder {
    private IHttpService mClient;
    private HttpRequest mRequest;

    public Builder() {
      setRequestBuilder(this);
    }

    @Override
    public HttpRequest build() {
      HttpRequestInfo httpRequestInfo = buildInfo();

      // With no service set, the platform's default HTTP client is used.
      if (mClient == null) {
        mClient = PlatformInnerAPI.httpClient();
      }
      mRequest = mClient.getRequest(httpRequestInfo);

      return mRequest;
    }

    @Override
    public HttpRequest enqueue(HttpCallback callback) {
      // The request is built once and reused. Setters called after the first build do not change
      // it.
      if (mRequest == null) {
        build();
      }

      return mRequest.enqueue(callback);
    }

    @Override
    public HttpResponse execute() {
      if (mRequest == null) {
        build();
      }

      return mRequest.execute();
    }

    @Override
    public Builder service(IHttpService service) {
      mClient = service;
      return this;
    }

  }

  public enum RequestMode {
    SYNC,
    ASYNC
  }
}
