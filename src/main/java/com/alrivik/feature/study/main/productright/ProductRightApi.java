/*
 * Sends the product-right query to the server as a JSON POST and turns the reply into a
 * ProductRightResponse for a ResultCallback. fetchProductRight validates the parameters and builds
 * the body from device, account, channel and experiment data plus bizId and productId. It then
 * hands the body to postRequest. postRequest retries once on transport failure and maps every
 * outcome to onSuccess or an onError code: 1 for cancel, 2 for no response, an empty body or a
 * failed retry, 3 for an unparsable body, and 4 for bad parameters.
 */
package com.alrivik.feature.study.main.productright;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;

import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.Objects;
import java.util.UUID;

/**
 * 获取产品权益相关接口
 */
public class ProductRightApi {

    /**
     * Chosen once at class initialization from CameraDevSettings.isPubEnv(), so changing that
     * setting later has no effect in the running process.
     */
    private static final String baseUrl = CameraDevSettings.isPubEnv()?"https://pre-order-api.example":"https://order-api.example";

    public ProductRightApi() {

    }

    /**
     * 获取产品权益
     * @param requestParam 请求参数
     * @param listener 回调对象
     */
    public void fetchProductRight(@NonNull ProductRightRequestParam requestParam, @NonNull ResultCallback<ProductRightResponse> listener) {
        // Repeats the helper's check so direct callers also get error 4; with a null listener
        // nothing is reported.
        if (requestParam == null || requestParam.isIncomplete()) {
            if (listener != null) {
                listener.onError(4, "requestParam error");
            }
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        // 应用标识
        jsonObject.put("ve", "10.0.0.141");
        // 应用来源渠道
        jsonObject.put("sv", "release");
        // 設備UTDID
        jsonObject.put("ut", UtdidProvider.getUtdid(false));
        // 用户标识
        jsonObject.put("kp", CameraAccountManager.getInstance().getKp());
        // 设备平台
        jsonObject.put("fr", "android");
        // 包标签
        jsonObject.put("cg", SoftInfo.getChGroup());
        // 获取实验桶号
        String dataIds = ABTestHelper.getInstance().getDataIds();
        // Bucket ids are URL-encoded with the single-argument URLEncoder.encode before going into
        // the JSON body; blank ids leave the key out.
        if (!StringUtils2.isBlank(dataIds)) {
            jsonObject.put("bucket", URLEncoder.encode(dataIds));
        }
        // 请求的唯一标识
        jsonObject.put("chid", UUID.randomUUID().toString());
        // 业务标识
        jsonObject.put("bizId", requestParam.bizId);
        // 权益产品标识
        jsonObject.put("productId", requestParam.productId);
        // 是否支持super vip: 支持
        jsonObject.put("supportSvip", true);

        String url = baseUrl + "/api/rights/v1/product/rights";
        postRequest(url, jsonObject, false, ProductRightResponse.class, listener);
    }
    /**
     * backupUrlIfFailed only marks whether this call is the retry; the retry goes to the same url
     * with the same param. An empty url or a null param or listener returns silently, with no
     * callback at all.
     */
    private <T> void postRequest(String url, @NonNull JSONObject param, boolean backupUrlIfFailed, Class<T> clz, @NonNull ResultCallback<T> listener) {
        if (TextUtils.isEmpty(url) || param == null || listener == null) {
            return;
        }
        Http.get(url)
                .connectTimeout(10 * 1000)
                .readTimeout(10 * 1000)
                .method("POST")
                .contentType("application/json")
                .upload(param.toJSONString().getBytes())
                .enqueue(new HttpCallback() {
                    @Override
                    public void onResponseStart(HttpRequest request, HttpResponse response) {
                    }

                    @Override
                    public boolean onRedirect(HttpRequest request, String url) {
                        return false;
                    }

                    @Override
                    public void onBodyReceived(HttpRequest request, HttpResponse response) {
                        String responseStr = null;
                        if (response != null) {
                            byte[] bytes = response.data();
                            if (bytes != null && bytes.length != 0) {
                                // new String(bytes) decodes with the platform default charset.
                                responseStr = new String(bytes);
                                T response1 = null;
                                try {
                                    response1 = JSON.parseObject(responseStr, clz);
                                } catch (RuntimeException e) {
                                    response1 = null;
                                }
                                // A parse that returns null or throws on a malformed body becomes
                                // error 3.
                                if (response1 == null) {
                                    listener.onError(3, "parse fail");
                                } else {
                                    listener.onSuccess(response1);
                                }
                            } else {
                                listener.onError(2, "no data");
                            }
                        } else {
                            listener.onError(2, "no response");
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpException exception) {
                        // 失败后重新发起请求
                        if (!backupUrlIfFailed) {
                            postRequest(url, param, true, clz, listener);
                        } else {
                            listener.onError(2, "request fail");
                        }
                    }

                    @Override
                    public void onCancel(HttpRequest request) {
                        // Cancellation maps to error 1 and is never retried.
                        listener.onError(1, "cancel");
                    }
                });
    }

    /**
     * Serves both as request input and as the key of the static response cache. Its fields are
     * public and mutable, so a param must not change after it is stored, or its hash no longer
     * matches its bucket.
     */
    public static class ProductRightRequestParam {
        public String bizId;
        public String productId;
        public String uid;

        public boolean isIncomplete() {
            // TextUtils.isEmpty treats null and "" alike, so either value in any of the three
            // fields makes the request incomplete.
            return TextUtils.isEmpty(bizId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(uid);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes rather than using instanceof, so a subclass instance never
            // equals a base instance.
            if (o == null || ProductRightRequestParam.class != o.getClass()) return false;
            ProductRightRequestParam param = (ProductRightRequestParam) o;
            return Objects.equals(bizId, param.bizId) && Objects.equals(productId, param.productId) && Objects.equals(uid, param.uid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bizId, productId, uid);
        }
    }
}
