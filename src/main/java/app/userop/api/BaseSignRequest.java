/*
 * Signs and sends a JSON POST to a path each subclass chooses, then passes the parsed body to a
 * ValueCallback. fetch allows up to three attempts. Each attempt rebuilds the body through
 * buildParams, which creates a new chid, timestamp and encrypted token and starts a new span on
 * the shared RequestTrace. Results, nulls and final failures all reach the callback through
 * ThreadManager.post. Subclasses supply getPath and parse, and may override buildBody, failTrace
 * or startTrace.
 */
package app.userop.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;
import photo.upload.ServerTimeSync;
import codec.UrlCodec;

import java.net.URLEncoder;
import java.util.Objects;
import java.util.UUID;

/**
 * 请求基类
 *
 */
public abstract class BaseSignRequest<T> {

    /**
     * There is one trace per request object and every retry reuses it, so each start ends the span
     * left open by the previous attempt.
     */
    protected RequestTrace trace = new RequestTrace();

    /**
     * Picks the pre-release host when the isPubEnv dev setting is on, otherwise the production
     * host, then appends the subclass path.
     */
    private String buildUrl() {
        String baseUrl = "";
        if (CameraDevSettings.isPubEnv()) { // 预发
            baseUrl = "https://staging.api.example";
        } else {
            baseUrl = "https://api.example";
        }
        return baseUrl + getPath();
    }

    /**
     * Three attempts in total: a failure with count 3 retries with 2, then with 1, and at 1 the
     * check 1 - 1 > 0 fails, so it stops.
     */
    public void fetch(ValueCallback<T> callback) {
        request(3, callback);
    }

    private void request(int retry, ValueCallback<T> callback) {
        // The call is sent as POST with a JSON body and 10-second connect and read timeouts;
        // buildBody runs here, so each attempt carries new signing values.
        Http.get(buildUrl())
                .connectTimeout(10 * 1000)
                .readTimeout(10 * 1000)
                .method("POST")
                .contentType("application/json")
                .upload(buildBody())
                .enqueue(new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest httpRequest, HttpException e) {
                        ULog.i("sk_nu", "request fail " + e);
                        e.toString();
                        // Only when retries run out does the trace end with an error and the
                        // callback receive null; earlier failures just start another attempt.
                        if (retry - 1 > 0) {
                            retry(BaseSignRequest.this, retry - 1, callback);
                        } else {
                            failTrace(e.toString());
                            ThreadManager.post(2, () -> callback.onReceiveValue(null));
                        }
                    }

                    @Override
                    public void onResponseStart(HttpRequest httpRequest, HttpResponse httpResponse) {

                    }

                    @Override
                    public void onBodyReceived(HttpRequest httpRequest, HttpResponse httpResponse) {
                        String url = resolveUrl(BaseSignRequest.this);
                        ThreadManager.post(2, () -> {
                            // A missing response or an empty body yields null and leaves the trace
                            // untouched. A non-empty body goes to parse, and its result, possibly
                            // null, is delivered before the span is ended as a success.
                            if (httpResponse != null) {
                                byte[] bytes = httpResponse.data();
                                if (bytes == null || bytes.length == 0) {
                                    callback.onReceiveValue(null);
                                } else {
                                    T object = parse(bytes);
                                    Objects.toString(object);
                                    callback.onReceiveValue(object);
                                    trace.endSuccess(bytes);
                                }
                            } else {
                                callback.onReceiveValue(null);
                            }
                        });
                    }

                    @Override
                    public void onCancel(HttpRequest httpRequest) {
                        ThreadManager.post(2, () -> callback.onReceiveValue(null));
                    }

                    @Override
                    public boolean onRedirect(HttpRequest httpRequest, String s) {
                        return false;
                    }
                });
    }

    protected abstract String getPath();

    protected byte[] buildBody() {
        JSONObject params = buildParams();
        return params.toJSONString().getBytes();
    }

    protected JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("ve", "10.0.0.141");
        params.put("sv", "release");
        params.put("ut", UtdidProvider.getUtdid(false));
        params.put("kp", CameraAccountManager.getInstance().getKp());
        params.put("fr", "android");
        params.put("ch", SoftInfo.getChFix());
        params.put("chg", SoftInfo.getChGroupFix());
        CameraAccountManager.getInstance().getUid();
        // A random chid on every call tags the body and starts the trace, so each attempt gets its
        // own id.
        String chId = UUID.randomUUID().toString();
        params.put("chid", chId);
        startTrace(chId);
        //bucket
        String bucket = ABTestHelper.getInstance().getDataIds();
        if (!StringUtils2.isBlank(bucket)) {
            params.put("bucket", URLEncoder.encode(bucket));
        }
        params.put("pr", "zaodian");
        // The local clock is shifted by the ServerTimeSync offset; for example, local 1000 with
        // offset 50 sends 1050.
        long serverTime = System.currentTimeMillis() + ServerTimeSync.getInstance().getServerOffset();
        params.put("timestamp", serverTime);
        String productId = params.getString("product");
        // Nothing earlier in this method puts a product key, so the camera_default fallback is
        // what goes into the token.
        if (TextUtils.isEmpty(productId)) {
            productId = "camera_default";
            params.put("product", productId);
        }
        //token加密后的拼接字符串
        String token = serverTime + "_" + productId + "_" + UtdidProvider.getUtdid(false) + "_" + "10.0.0.141" + "_" + "android" + "_" + "zaodian" + "_" + chId;
        // The token joins timestamp, product, utdid, version, platform, pr and chid with
        // underscores, encrypts that string with EncryptHelper's external-key method and
        // URL-encodes the result, e.g. a string starting 1050_camera_default_.
        params.put("token", UrlCodec.encode(EncryptHelper.encryptByExternalKey(token, (short) 15252, false)));
        return params;
    }

    protected abstract T parse(byte[] bytes);

    static String resolveUrl(BaseSignRequest request) {
        return request.buildUrl();
    }

    /**
     * Static bridge that lets the anonymous callback restart the same request with a lower count.
     */
    static void retry(BaseSignRequest request, int retry, ValueCallback callback) {
        request.request(retry, callback);
    }

    /**
     * These public hooks run during a request; overrides should call super so the span still
     * starts and ends.
     */
    public void failTrace(String msg) {
        trace.endError(msg);
    }

    public void startTrace(String chId) {
        trace.start(chId, getPath());
    }
}
