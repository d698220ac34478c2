package app.gamenet;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.minigame.account.bean.BaseMiniGameResponse;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the mini-game service: a path under the service host, query params, an optional
 * body, and the class the JSON answer is parsed into. build() gives the call; enqueue runs it off
 * the main thread and answers the listener on the main thread. A reply whose "code" is present and
 * not 0 is an error.
 *
 * @param <R> the response class
 */
public class BaseRequest<R> {

    private Class<R> responseClass;
    private String path = "";
    private String method = "GET";
    private final Map<String, String> params = new LinkedHashMap<>();
    private String requestName = "";
    private byte[] body;

    public void setResponseClass(Class<R> responseClass) {
        this.responseClass = responseClass;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Call build() {
        return new Call();
    }

    private String buildUrl() {
        String host = CMSService.getInstance().getParamConfig("cms_minigame_api_host", "https://minigame.api.example/");
        String url = host.endsWith("/") && path.startsWith("/") ? host + path.substring(1)
                : host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
        for (Map.Entry<String, String> param : params.entrySet()) {
            url = URLUtil.addParam(url, param.getKey(), param.getValue() == null ? "" : param.getValue(), true);
        }
        return url;
    }

    /** One run of the request. */
    public class Call {

        public void enqueue(final BaseResponseListener listener) {
            ThreadManager.execute(() -> {
                int code = -1;
                String msg = requestName;
                BaseMiniGameResponse result = null;
                try {
                    String url = buildUrl();
                    HttpRequest.Builder builder = "POST".equalsIgnoreCase(method)
                            ? Http.post(url, body != null ? body : new byte[0]) : Http.get(url);
                    builder.contentType("application/json");
                    HttpResponse response = builder.execute();
                    if (response != null && response.isSuccessful()) {
                        String text = response.string();
                        JSONObject json = TextUtils.isEmpty(text) ? null : JSON.parseObject(text);
                        if (json == null) {
                            msg = "empty response";
                        } else if (json.containsKey("code") && json.getIntValue("code") != 0) {
                            code = json.getIntValue("code");
                            msg = json.getString("message");
                        } else {
                            Object parsed = responseClass != null ? JSON.parseObject(text, responseClass) : null;
                            if (parsed instanceof BaseMiniGameResponse) {
                                result = (BaseMiniGameResponse) parsed;
                            } else {
                                msg = "unexpected response";
                            }
                        }
                    } else {
                        code = response != null ? response.statusCode() : -1;
                        msg = "http error";
                    }
                } catch (Throwable e) {
                    msg = e.getMessage();
                }
                final BaseMiniGameResponse success = result;
                final int errorCode = code;
                final String errorMsg = msg;
                ThreadManager.post(2, () -> {
                    if (success != null) {
                        listener.onSuccess(success);
                    } else {
                        listener.onError(errorCode, errorMsg);
                    }
                });
            });
        }
    }
}
