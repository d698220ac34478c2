package com.uc.base.net.unet;

import android.text.TextUtils;

import java.net.URI;

/**
 * HTTP URL封装，创建HttpRequest必须要提供HTTP URL
 */
public class HttpUrl {
    private String mUrl;

    /**
     * HttpUrl Builder
     */
    public static class Builder {
        private String url = "";

        public HttpUrl build() {
            return new HttpUrl(this.url);
        }

        /**
         * 若参数字符串非http/https/ftp开头，且不是以"/"或"."开头的相对路径，则认为URL是httpURL
         * @param url http url
         * @return HttpUrl.Builder
         */
        public Builder url(String url) {
            if (url == null) {
                url = "";
            }
            if (!new HttpUrl(url).isValid() && !url.startsWith("/") && !url.startsWith(".")) {
                url = "http://" + url;
            }
            this.url = url;
            return this;
        }
    }

    public static HttpUrl get(String url) {
        return new Builder().url(url).build();
    }

    /**
     * 是否是Ftp URL（以ftp://为协议头）
     * @return true为ftp URL，false不是ftp URL
     */
    public boolean isFtpUrl() {
        // The length check keeps substring(0, 6) in bounds; the http and https checks use the same
        // guard with 7 and 8.
        return mUrl != null
                && mUrl.length() > 5
                && mUrl.substring(0, 6).equalsIgnoreCase("ftp://");
    }

    /**
     * 是否是HttpUrl（以http://或https://为协议头）
     * @return true为HTTP URL，false不是HTTP URL
     */
    public boolean isHttpOrHttpsUrl() {
        return isHttpUrl() || isHttpsUrl();
    }

    /**
     * 是否是HttpUrl（以http://为协议头）
     * @return true为HTTP URL，false不是HTTP URL
     */
    public boolean isHttpUrl() {
        return mUrl != null
                && mUrl.length() > 6
                && mUrl.substring(0, 7).equalsIgnoreCase("http://");
    }

    /**
     * 是否是HttpsUrl（以https://为协议头）
     * @return true为HTTPS URL，false不是HTTP URL
     */
    public boolean isHttpsUrl() {
        return mUrl != null
                && mUrl.length() > 7
                && mUrl.substring(0, 8).equalsIgnoreCase("https://");
    }

    /**
     * 检查URL是否合法，false表示URL不合法，否则合法
     * @return 返回URL是否合法的标志
     */
    public boolean isValid() {
        // Only the three scheme prefixes count, so a relative path such as "./a" is invalid.
        return mUrl != null
                && mUrl.length() != 0
                && (isHttpUrl() || isHttpsUrl() || isFtpUrl());
    }

    /**
     * 将相对路径URL转换为绝对路径， 如果传递的URL为绝对路径，则返回自身
     * @param baseUrl 用于转换ref的路径
     * @return 返回转换后的HttpUrl
     * 例如：relativePath为"./test/ref.txt", baseUrl为"http://www.example.com/photos"，
     * 返回的URL为http://www.example.com/test/ref.txt
     */
    public HttpUrl relativeToAbsoluteUrl(String baseUrl) {
        // A valid URL is returned untouched. If baseUrl is null or malformed, or resolution
        // throws, the exception is swallowed and the stored URL stays as it was.
        if (isValid()) {
            return this;
        }
        try {
            URI base = URI.create(baseUrl);
            mUrl = base.resolve(mUrl).toString();
        } catch (Exception e) {

        }
        return this;
    }

    /**
     * 将url字符串中的空格替换为"%20"
     * @return 返回转换后的url字符串，其中空格已经被替换
     */
    public HttpUrl replaceSpace() {
        String url = mUrl;
        if (TextUtils.isEmpty(url)) {
            return this;
        }

        if (url.contains(" ")) {
            // replaceAll takes a regex, but a single space has no special meaning, so each space
            // is replaced literally; for example "a b c" becomes "a%20b%20c".
            url = url.replaceAll(" ", "%20");
        }

        mUrl = url;
        return this;
    }

    @Override
    public String toString() {
        return url();
    }

    /**
     * 返回URL字符串
     * @return URL,如果Httpurl非法，返回URL可能为空
     */
    public String url() {
        return mUrl;
    }

    private HttpUrl(String url) {
        mUrl = url;
    }

}
