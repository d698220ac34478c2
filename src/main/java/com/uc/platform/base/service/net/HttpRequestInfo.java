package com.uc.platform.base.service.net;

import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求信息
 *
 */
public class HttpRequestInfo {

  public static final String POST = "POST";
  public static final String GET = "GET";

  private HttpUrl mUrl; // URL
  private String mMethod; // 方法
  private HttpHeaders mHeaders; // 头
  private int mReadTimeout;
  private int mConnectTimeout;
  private boolean mDisableContentMismatchCheck; // 忽略Content-Diff
  private boolean mDisableHttp2; // 禁掉http2
  private boolean mIgnoreSSLError; // 忽略SSL证书错误
  private boolean mFollowRedirect; // 自动重定向
  private InputStream mUploadStream; // 上传数据流,无数据为null
  private HttpProxy mProxy; // 代理
  private Handler mCallbackHandler; //回调对应的线程
  private boolean mCallbackWhenCancel = false; //取消请求时是否仍触发回调

  /**
   * 获取回调所在线程
   *
   * @return 回调所在线程的Handler, 可能为null
   */
  public Handler callbackHandler() {
    return mCallbackHandler;
  }

  /**
   * 取消请求时是否仍触发回调
   *
   * @return 是否触发
   */
  public boolean callbackWhenCancel() {
    return mCallbackWhenCancel;
  }

  /**
   * 获取连接超时
   *
   * @return 超时
   */
  public int connectTimeout() {
    return mConnectTimeout;
  }

  public boolean disableContentMismatchCheck() {
    return mDisableContentMismatchCheck;
  }

  public boolean disableHttp2() {
    return mDisableHttp2;
  }

  /**
   * 是否follow重定向
   *
   * @return 是否自动重定向
   */
  public boolean followRedirect() {
    return mFollowRedirect;
  }

  /**
   * 获取本次请求信息的描述字符串
   *
   * @param printHeader 是否打印头部数据. true则打印, false则不打印
   * @return 描述字符串
   */
  public String getDescribeString(boolean printHeader) {
    StringBuilder sb = new StringBuilder();
    sb.append("[RequestInfo :");
    sb.append(urlString());

    // Headers go only into the description and only when asked for, so log lines stay short.
    if (printHeader && mHeaders != null) {
      sb.append("\r\n");

      mHeaders.iterator(new HttpHeaders.HeaderIter() {
        @Override
        public void header(String name, String value) {
          sb
              .append(name)
              .append(" : ")
              .append(value)
              .append("\r\n");
        }
      });
    }

    sb.append("]");

    return sb.toString();
  }

  public HttpHeaders headers() {
    return mHeaders;
  }

  /**
   * 获取代理
   *
   * @return 代理, 有可能为null
   */
  public HttpProxy httpProxy() {
    return mProxy;
  }

  public boolean ignoreSSLError() {
    return mIgnoreSSLError;
  }

  /**
   * 获取HTTP Method
   *
   * @return http method
   */
  public String method() {
    // An empty method falls back to GET and is stored, so later calls return the same value.
    if (TextUtils.isEmpty(mMethod)) {
      mMethod = GET;
    }
    return mMethod;
  }

  /**
   * 读取超时
   *
   * @return 超时
   */
  public int readTimeout() {
    return mReadTimeout;
  }

  /**
   * 获取上传流信息
   *
   * @return 上传流信息
   */
  public InputStream uploadStream() {
    return mUploadStream;
  }

  /**
   * 获取URL
   *
   * @return URL
   */
  public HttpUrl url() {
    return mUrl;
  }

  public String urlString() {
    if (mUrl == null) {
      return "";
    }

    return mUrl.url();
  }

  /**
   * followRedirect defaults to true, the method to GET, and both timeouts to 0.
   */
  public static class Builder {
    private HttpUrl url;
    private HttpProxy proxy;
    private String method = HttpRequestInfo.GET;
    private HttpHeaders headers;
    private int readTimeout;
    private int connectTimeout;
    private boolean disableContentMismatchCheck;
    private boolean disableHttp2;
    private boolean ignoreSSLError;
    private boolean followRedirect;
    private InputStream upStream;
    private Handler callbackHandler;
    private boolean callbackWhenCancel;
    private IRequestBuilder requestBuilder;

    public Builder() {
      headers = new HttpHeaders();
      followRedirect = true;
    }

    public Builder addHeader(String key, String value) {
      headers.add(key, value);
      return this;
    }

    /**
     * 批量添加头
     *
     * @param webViewHeaders 要添加的头
     */
    public Builder addHeaders(HashMap<String, String> webViewHeaders) {
      // Only this method treats headers as possibly null. A null map throws here.
      if (headers == null || webViewHeaders.size() == 0) {
        return this;
      }
      Set<Map.Entry<String, String>> entry = webViewHeaders.entrySet();
      for (Map.Entry<String, String> header : entry) {
        // Batch headers never overwrite, so a header set earlier wins and same-named headers are
        // kept.
        addHeader(header.getKey(), header.getValue(), false);
      }
      return this;
    }

    public Builder addHeader(String key, String value, boolean overwrite) {
      headers.add(key, value, overwrite);
      return this;
    }

    public HttpRequest build() {
      // requestBuilder is set only by a subclass such as HttpRequest.Builder. On a plain Builder
      // it is null, and build, enqueue, execute and service throw.
      return requestBuilder.build();
    }

    /**
     * 构建请求信息
     *
     * @return 请求信息
     */
    public HttpRequestInfo buildInfo() {
      HttpRequestInfo info = new HttpRequestInfo();
      info.mUrl = url;
      info.mMethod = method;
      info.mUploadStream = upStream;
      info.mReadTimeout = readTimeout;
      info.mConnectTimeout = connectTimeout;
      info.mDisableContentMismatchCheck = disableContentMismatchCheck;
      info.mDisableHttp2 = disableHttp2;
      info.mIgnoreSSLError = ignoreSSLError;
      // The HttpHeaders object is shared rather than copied, so adding headers after buildInfo
      // also changes the built info.
      info.mHeaders = headers;
      info.mFollowRedirect = followRedirect;
      info.mProxy = proxy;
      info.mCallbackHandler = callbackHandler;
      info.mCallbackWhenCancel = callbackWhenCancel;
      return info;
    }

    /**
     * 取消请求时是否仍触发回调
     *
     * @param callbackWhenCancel 是否触发
     * @return 本Builder
     */
    public Builder callBackWhenCancel(boolean callbackWhenCancel) {
      this.callbackWhenCancel = callbackWhenCancel;
      return this;
    }

    /**
     * 设置回调对应的的线程
     *
     * @param handler 回调所在线程的Handler
     */
    public Builder callbackHandler(Handler handler) {
      this.callbackHandler = handler;
      return this;
    }

    /**
     * 设置连接超时
     *
     * @param timeout 超时
     * @return 本Builder
     */
    public Builder connectTimeout(int timeout) {
      connectTimeout = timeout;
      return this;
    }

    public Builder contentType(String type) {
      addHeader("Content-Type", type);
      return this;
    }

    /**
     * 设置忽略Content-Length与实际返回的数据比对.
     *
     * @param disable 是否忽略
     * @return 本Builder
     */
    public Builder disableContentMismatchCheck(boolean disable) {
      disableContentMismatchCheck = disable;
      return this;
    }

    public Builder disableHttp2(boolean disable) {
      disableHttp2 = disable;
      return this;
    }

    /**
     * 异步发送请求
     *
     * @param callback 回调
     * @return 请求 enqueue(callback).cancel();用于停止请求
     */
    public HttpRequest enqueue(HttpCallback callback) {
      return requestBuilder.enqueue(callback);
    }

    /**
     * 同步发送请求
     *
     * @return 请求
     */
    public HttpResponse execute() {
      return requestBuilder.execute();
    }

    /**
     * 设置是否follow重定向.
     *
     * @param follow 是否follow
     * @return 本Builder
     */
    public Builder followRedirect(boolean follow) {
      followRedirect = follow;
      return this;
    }

    /**
     * 忽略SSL错误
     *
     * @param enable 是否忽略
     * @return Builder
     */
    public Builder ignoreSSLError(boolean enable) {
      ignoreSSLError = enable;
      return this;
    }

    /**
     * 设置HTTP Method
     *
     * @param method 方法
     * @return 本Builder
     */
    public Builder method(String method) {
      // A blank or null method becomes GET. Any other value is kept as given, untrimmed and in its
      // original case.
      if (method == null || TextUtils.isEmpty(method.trim())) {
        this.method = HttpRequestInfo.GET;
      } else {
        this.method = method;
      }
      return this;
    }

    /**
     * 设置代理
     *
     * @param proxy 代理
     * @return 本builder
     */
    public Builder proxy(HttpProxy proxy) {
      this.proxy = proxy;
      return this;
    }

    /**
     * 设置读取超时
     *
     * @param time 读取超时
     * @return 本Builder
     */
    public Builder readTimeout(int time) {
      readTimeout = time;
      return this;
    }

    public IRequestBuilder requestBuilder() {
      return requestBuilder;
    }

    public IRequestBuilder service(IHttpService httpService) {
      return requestBuilder.service(httpService);
    }

    public void setRequestBuilder(IRequestBuilder requestBuilder) {
      this.requestBuilder = requestBuilder;
    }

    /**
     * 设置上传的流信息.
     *
     * @param stream 上传的内存数据流
     * @return 本Builder
     */
    public Builder upload(InputStream stream) {
      upStream = stream;
      return this;
    }

    /**
     * 设置上传的数据.
     *
     * @param stream 上传的内存数据
     * @return 本Builder
     */
    public Builder upload(byte[] stream) {
      // A null array throws here.
      upStream = new ByteArrayInputStream(stream);
      return this;
    }

    /**
     * 设置URL
     *
     * @param urlStr URL
     * @return 本Builder
     */
    public Builder url(String urlStr) {
      url = HttpUrl.get(urlStr);
      return this;
    }

    /**
     * 设置userAgent
     *
     * @param userAgent User-Agent
     * @return 本Builder
     */
    public Builder userAgent(String userAgent) {
      addHeader("User-Agent", userAgent);
      return this;
    }

    public interface IRequestBuilder {
      HttpRequest build();

      HttpRequest enqueue(HttpCallback callback);

      HttpResponse execute();

      IRequestBuilder service(IHttpService client);
    }
  }
}
