package com.uc.platform.base.service.net;

import android.text.TextUtils;

import java.net.URI;

/**
 * 处理URL的辅助类,建造者方式.
 *
 */
public class HttpUrl {
  private String mUrl;

  private HttpUrl(String url) {
    mUrl = url;
  }

  /**
   * 构建http url
   *
   * @param url 串
   * @return HttpUrl对象
   */
  public static HttpUrl get(String url) {
    return new HttpUrl.Builder().url(url).build();
  }

  public boolean isFtpUrl() {
    // Compares the prefix ignoring case. The length check guards substring, for example "ftp:/"
    // fails the length test.
    return mUrl != null &&
        mUrl.length() > 5 &&
        mUrl.substring(0, 6).equalsIgnoreCase("ftp://");
  }

  public boolean isHttpOrHttpsUrl() {
    return isHttpUrl() || isHttpsUrl();
  }

  /**
   * 判断是否http 请求
   *
   * @return 合法返回true, 非法返回false
   */
  public boolean isHttpUrl() {
    return mUrl != null &&
        mUrl.length() > 6 &&
        mUrl.substring(0, 7).equalsIgnoreCase("http://");
  }

  /**
   * 判断是否https请求
   *
   * @return https请求, 返回true；其他返回false
   */
  public boolean isHttpsUrl() {
    return mUrl != null &&
        mUrl.length() > 7 &&
        mUrl.substring(0, 8).equalsIgnoreCase("https://");
  }

  /**
   * 判断url是否合法
   *
   * @return 合法返回true, 非法返回false
   */
  public boolean isValid() {
    return mUrl != null
        && mUrl.length() != 0
        && (isHttpUrl() || isHttpsUrl() || isFtpUrl());
  }

  /**
   * 相对路径转绝对路径
   *
   * @param baseUrl 基准url
   * @return url 绝对路径
   */
  public HttpUrl relativeToAbsoluteUrl(String baseUrl) {
    // Valid absolute URLs are kept as they are. Otherwise the URL is resolved against baseUrl.
    if (isValid()) {
      return this;
    }
    try {
      URI base = URI.create(baseUrl);
      URI abs = base.resolve(mUrl);
      mUrl = abs.toString();
    } catch (Exception e) {
    }
    return this;
  }

  /**
   * 替换空格
   *
   * @return HttpUrl对象
   */
  public HttpUrl replaceSpace() {
    if (TextUtils.isEmpty(mUrl)) {
      return this;
    }

    if (mUrl.contains(" ")) {
      // Only spaces are encoded, for example "a b" becomes "a%20b". Other unsafe characters are
      // left alone.
      mUrl = mUrl.replaceAll(" ", "%20");
    }

    return this;
  }

  @Override
  public String toString() {
    return url();
  }

  /**
   * 获取Url
   *
   * @return Url
   */
  public String url() {
    return mUrl;
  }

  public static class Builder {
    private String url = "";

    public HttpUrl build() {
      return new HttpUrl(url);
    }

    public Builder url(String u) {
      if (u == null) {
        u = "";
      }

      if (!u.startsWith("http") && !u.regionMatches(true, 0, "ftp://", 0, 6)
          && !u.startsWith("/") && !u.startsWith(".")) {
        u = "http://" + u;
      }

      url = u;
      return this;
    }
  }
}
