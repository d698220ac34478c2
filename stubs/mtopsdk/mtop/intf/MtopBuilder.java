// Stand-in for the API gateway SDK's request builder (mtopsdk, the maker's, not taken from a registry): sends the
// request as real HTTP with okhttp to <gateway>/gw/<api>/<version>/ (gateway from MtopSetting), data as the "data"
// parameter, and hands the response to the listeners (asynchronously on a worker, or synchronously).
package mtopsdk.mtop.intf;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopStatistics;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MtopBuilder {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    protected final Mtop mtop;
    protected final MtopRequest request;
    protected final String ttid;
    protected final List<MtopListener> listeners = new ArrayList<>();
    protected Handler handler;
    protected Object requestContext;
    private final Map<String, String> headers = new HashMap<>();
    private MethodEnum method = MethodEnum.GET;
    private JsonTypeEnum jsonType = JsonTypeEnum.JSON;
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;
    private int retryTime;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            this.connectionTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            this.socketTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder retryTime(int retryTime) {
        this.retryTime = Math.max(0, retryTime);
        return this;
    }

    public MtopBuilder addListener(MtopListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /** Sends the request on a worker thread and hands the result to the listeners. */
    public void asyncRequest() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(response);
                        }
                    });
                } else {
                    deliver(response);
                }
            }
        });
    }

    protected void deliver(MtopResponse response) {
        MtopFinishEvent event = new MtopFinishEvent(response);
        for (MtopListener listener : listeners) {
            if (listener instanceof MtopCallback.MtopFinishListener) {
                ((MtopCallback.MtopFinishListener) listener).onFinished(event, requestContext);
            }
        }
    }

    /** Sends the request on the calling thread, retrying transport failures retryTime times. */
    public MtopResponse syncRequest() {
        MtopResponse response = null;
        for (int attempt = 0; attempt <= retryTime; attempt++) {
            response = send();
            if (response.getResponseCode() != 0) {
                break;
            }
        }
        return response;
    }

    private MtopResponse send() {
        String api = request.getApiName();
        String version = request.getVersion();
        MtopResponse response = new MtopResponse(api, version, MtopResponse.NETWORK_ERROR, "network error");
        HttpUrl base = HttpUrl.parse(MtopSetting.getGatewayUrl());
        if (base == null || api == null) {
            response.setResponseCode(0);
            return response;
        }
        HttpUrl.Builder url = base.newBuilder()
                .addPathSegment("gw").addPathSegment(api).addPathSegment(version == null ? "1.0" : version)
                .addPathSegment("");
        if (ttid != null) {
            url.addQueryParameter("ttid", ttid);
        }
        String appVersion = MtopSetting.getAppVersion(mtop.getInstanceId());
        if (appVersion != null) {
            url.addQueryParameter("appVersion", appVersion);
        }
        url.addQueryParameter("type", jsonType == JsonTypeEnum.ORIGINALJSON ? "originaljson" : "json");
        Request.Builder builder = new Request.Builder();
        if (method == MethodEnum.POST) {
            builder.post(new FormBody.Builder().add("data", request.getData()).build());
        } else {
            url.addQueryParameter("data", request.getData());
        }
        builder.url(url.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        try (Response http = client.newCall(builder.build()).execute()) {
            response.setResponseCode(http.code());
            response.setHeaderFields(http.headers().toMultimap());
            MtopStatistics stat = new MtopStatistics();
            stat.eagleEyeTraceId = http.header("eagleeye-traceid");
            stat.fullTraceId = http.header("s-fulltraceid");
            stat.clientTraceId = http.header("x-c-traceid");
            response.setMtopStat(stat);
            ResponseBody body = http.body();
            response.parseBody(body != null ? body.bytes() : null);
        } catch (IOException e) {
            response.setResponseCode(0);
        }
        return response;
    }
}
