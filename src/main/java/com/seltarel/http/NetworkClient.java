/*
 * Sends signed HTTP calls to one of several environment hosts and hands the results to callbacks
 * on the Android main thread. All requests share one OkHttpClient, one main-looper Handler and a
 * map of in-flight calls keyed by a per-request tag. A caller chains RequestBuilder setters, and
 * setPath is required. execute then builds the URL and headers, registers the call and enqueues it
 * with RequestCallback. That callback routes success or failure back through the builder's deliver
 * methods.
 */
package com.seltarel.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.uc.encrypt.EncryptHelper;
import com.ucweb.common.util.network.URLUtil;

import app.planet.api.PlanetApi;

import codec3.Md5Util;

import urlsign.UrlSigner;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetworkClient {

    // 共享的HTTP客户端实例
    private static final OkHttpClient httpClient;
    // 主线程Handler，用于切换回调到主线程
    private static final Handler mainHandler;
    // 活动请求的管理
    private static final ConcurrentHashMap<String, Call> activeCalls;
    // 当前基础URL
    private static String baseUrl;

    /**
     * Fixed to Locale.US so that uppercasing the method and formatting the token input give the
     * same text whatever the device locale is.
     */
    private static final Locale locale;
    // 环境URL映射表
    private static final Map<Integer, String> baseUrls;

    // 静态初始化块
    static {
        httpClient = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
        activeCalls = new ConcurrentHashMap<>();
        baseUrl = "https://api.service.example";
        locale = Locale.US;
        baseUrls = new ConcurrentHashMap<>();

        // 初始化环境URL
        baseUrls.put(0, "https://api.service.example");
        baseUrls.put(1, "https://test.service.example");
        baseUrls.put(2, "https://staging.service.example");
    }

    // 获取用于字符串格式化的Locale
    static Locale getLocale() {
        return locale;
    }

    // 获取活动请求的管理容器
    static ConcurrentHashMap getActiveCalls() {
        return activeCalls;
    }

    // 获取当前基础URL
    static String getBaseUrl() {
        return baseUrl;
    }

    // 获取HTTP客户端
    static OkHttpClient getHttpClient() {
        return httpClient;
    }

    // 获取主线程Handler
    static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * 创建安全令牌
     * <p>
     * 对请求信息取MD5后加密生成请求令牌
     *
     * @param method    HTTP方法
     * @param path      请求路径
     * @param timestamp 时间戳
     * @return 加密后的令牌字符串
     */
    static String createToken(String method, String path, long timestamp) {
        // 构建待加密字符串
        String input = String.format(locale, "%s&%s&%d&%s",
                method.toUpperCase(locale),
                path,
                timestamp,
                "YOUR_TOKEN_SECRET");

        // MD5摘要后加密
        return EncryptHelper.encrypt(Md5Util.stringMd5(input));
    }

    /**
     * 从环境配置更新基础URL
     *
     * @param envIndex 环境索引
     */
    public static synchronized void selectEnvironment(int envIndex) {
        // The URL of envIndex in the environment table; an unknown index keeps the current URL.
        String envUrl = baseUrls.get(envIndex);
        if (envUrl != null) {
            baseUrl = envUrl;
        }
    }

    /**
     * 解析异常
     */
    public static class ParseException extends Exception {
        public ParseException(String message, Throwable cause) {
            super(message, cause);
        }

        public ParseException(String message) {
            super(message);
        }
    }

    /**
     * HTTP异常
     * 当服务器返回非2xx状态码时使用
     */
    public static class HttpException extends Exception {
        /**
         * The numeric HTTP status, readable through getCode without parsing the message; for 404
         * Not Found the message reads "HTTP Error: 404 - Not Found".
         */
        private final int code;

        public HttpException(int code, String message) {
            super("HTTP Error: " + code + " - " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 网络异常
     * 用于封装网络连接问题
     */
    public static class NetworkException extends Exception {
        public NetworkException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * 响应回调接口
     *
     * @param <T> 响应数据类型
     */
    public interface ResponseCallback<T> {
        void onSuccess(T response);

        /**
         * Receives IllegalArgumentException for an empty path, NetworkException for a transport
         * failure, HttpException for a non-2xx status, or ParseException when reading or parsing
         * the body fails. It is called on the main thread.
         */
        void onError(Exception exception);
    }

    /**
     * 响应解析器接口
     * 用于自定义响应数据的解析逻辑
     *
     * @param <T> 响应数据类型
     */
    public interface ResponseParser<T> {
        /**
         * 解析响应内容
         *
         * @param jsonContent 原始JSON字符串
         * @return 解析后的对象
         * @throws Exception 解析过程中可能发生的任何异常
         */
        T parse(String jsonContent) throws Exception;
    }

    /**
     * 请求构建器类
     * <p>
     * 提供链式调用方式构建HTTP请求
     *
     * @param <T> 响应数据类型
     */
    public static class RequestBuilder<T> {
        /**
         * A ConcurrentHashMap rejects null keys and values, so addParam with null throws
         * NullPointerException. Its iteration order, not the order of insertion, decides the
         * parameter order in the URL.
         */
        private final Map<String, String> queryParams = new ConcurrentHashMap<>();
        private String path;
        /**
         * Defaults to GET. Only POST with a body changes the built request; any other method value
         * still goes out as OkHttp's default GET.
         */
        private String method = "GET";
        private RequestBody body;
        private ResponseCallback<T> callback;
        private ResponseParser<T> parser;
        private String tag;

        // 在主线程回调错误
        void deliverError(Exception e) {
            if (callback != null) {
                // Posting moves the callback off OkHttp's worker thread onto the main looper; with
                // no callback set, errors are dropped.
                getMainHandler().post(() -> callback.onError(e));
            }
        }

        // 在主线程回调成功结果
        void deliverSuccess(T response) {
            if (callback != null) {
                getMainHandler().post(() -> callback.onSuccess(response));
            }
        }

        // 未设置解析器时按默认响应结构解析
        Object parseResponse(String json) throws Exception {
            if (parser != null) {
                return parser.parse(json);
            }
            // With no custom parser, fastjson reads the body into BaseResponse<Object>, using
            // ResponseTypeReference to keep the generic type argument.
            return JSON.parseObject(json, new ResponseTypeReference().getType());
        }

        // 请求结束后从活动请求中移除
        void removeCall(Call call) {
            // Removes by the builder's tag rather than by the call passed in, so it has an effect
            // only when setPath created a tag.
            if (tag != null) {
                getActiveCalls().remove(tag);
            }
        }

        public RequestBuilder<T> setPath(String path) {
            this.path = path;
            // The tag exists only once setPath runs. It joins a random UUID, an underscore and the
            // current milliseconds, and serves as both the active-call key and the request id.
            this.tag = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            return this;
        }

        public RequestBuilder<T> setMethod(String method) {
            // Uppercasing with Locale.US turns "post" into "POST", which is what both the POST
            // check in buildRequest and the token see.
            this.method = method.toUpperCase(getLocale());
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value) {
            queryParams.put(key, value);
            return this;
        }

        public RequestBuilder<T> addParams(Map<String, String> params) {
            if (params != null) {
                queryParams.putAll(params);
            }
            return this;
        }

        public RequestBuilder<T> setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilder<T> setCallback(ResponseCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public PlanetApi.RequestTracked execute() {
            try {
                if (path == null || path.isEmpty()) {
                    throw new IllegalArgumentException("API path cannot be null or empty");
                }

                Request request = buildRequest();
                Call call = getHttpClient().newCall(request);
                // The call is stored before enqueue because RequestCallback may finish at once on
                // another thread and remove the entry; storing it later could leave a finished
                // call in the map.
                if (tag != null) {
                    getActiveCalls().put(tag, call);
                }
                call.enqueue(new RequestCallback(this));

                return new RequestHandle(call, tag, callback);
            } catch (IllegalArgumentException e) {
                if (callback != null) {
                    getMainHandler().post(() -> callback.onError(e));
                }
                return null;
            }
        }

        private Request buildRequest() {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(getBaseUrl() + path).newBuilder();
            // 添加查询参数
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }

            String originUrl = urlBuilder.build().toString();

            // 添加固定参数和处理URL
            String processedUrl = URLUtil.addParam(originUrl, "uc_param_str", "dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpdsxs", true);
            processedUrl = URLUtil.addParam(processedUrl, "biz_id", "planets", true);
            // Signing is applied to the URL that already carries the query and fixed parameters; a
            // null result falls back to the unsigned URL below.
            processedUrl = UrlSigner.sign(processedUrl, false, true);

            // 构建请求
            long timestamp = System.currentTimeMillis();
            // One timestamp feeds both the x-planets-tm header and the token, so the two always
            // match; the token covers the method and path but not the query string.
            Request.Builder builder = new Request.Builder()
                    .addHeader("x-planets-biz", "planets")
                    .addHeader("x-planets-tm", String.valueOf(timestamp))
                    .addHeader("x-planets-token", createToken(method, path, timestamp));

            // The fallback URL has the query parameters but neither the fixed parameters nor the
            // signature.
            if (processedUrl != null) {
                builder.url(processedUrl);
            } else {
                // 降级处理：如果处理失败，使用原始URL
                builder.url(urlBuilder.build());
            }

            if ("POST".equals(method) && body != null) {
                builder.post(body);
            }

            return builder.build();
        }

        public RequestBuilder<T> setParser(ResponseParser<T> parser) {
            this.parser = parser;
            return this;
        }
    }
}
