/*
 * Fetches a GlideUrl for Glide through the unet Http client and hands the body to Glide as an
 * InputStream. loadData builds a GET request with the model's headers, turns HTTP caching on
 * according to a config flag, and enqueues the request. The response body is already fully in
 * memory and is wrapped in a length-aware stream. The request and stream fields are shared with
 * cancel and cleanup, which cancel the request and close the stream.
 */
package app.glide.net;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class HttpStreamFetcher implements DataFetcher<InputStream> {

    /**
     * One fetcher serves one model, and UrlModelLoader creates a new one per load.
     */
    final private GlideUrl glideUrl;

    public HttpStreamFetcher(GlideUrl model) {
        glideUrl = model;
    }

    private HttpRequest request;


    @Override
    public void cancel() {
        // Before loadData runs there is no request, so cancel does nothing.
        if (request != null) {
            request.cancel();
        }
    }

    InputStream stream;

    @Override
    public void cleanup() {
        try {
            // Errors from closing the stream are ignored so that cleanup continues and still
            // cancels the request.
            if (stream != null) stream.close();
        } catch (IOException e) {
        }
        if (request != null) {
            request.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Always reported as remote, even when the HTTP cache served the response.
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
        HttpRequest.Builder builder = Http.get(glideUrl.toString());
        String reqTag = "glide-nocache-request";
        // With the flag at its default "1", the HTTP cache is enabled and the metric tag marks
        // cached requests.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_aichat_enable_glide_httpcache", "1"))) {
            reqTag = "glide-cache-request";
            builder.enableHttpCache(true);
        }
        builder.metricLogTag(reqTag);
        Map<String, String> mapHeaders = glideUrl.getHeaders();
        // Every header of the GlideUrl is copied onto the request.
        for (Map.Entry<String, String> entry : mapHeaders.entrySet()) {
            String value = entry.getValue();
            String key = entry.getKey();
            builder.addHeader(key, value);
        }


        builder.callback(new HttpSimpleCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                // Success needs a successful status and non-null data. The whole body is wrapped
                // with its byte count as the content length.
                if (httpResponse.isSuccessful() && httpResponse.data() != null) {
                    byte[] data = httpResponse.data();
                    InputStream is = ContentLengthInputStream.obtain(new ByteArrayInputStream(data), data.length);
                    stream = is;
                    callback.onDataReady(stream);
                } else {
                    // The failure carries the response error's message and the HTTP status code.
                    callback.onLoadFailed(new com.bumptech.glide.load.HttpException(httpResponse.error().getMessage(), httpResponse.statusCode()));
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpException e) {
                if (Log.isLoggable("OkHttpFetcher", 3)) {
                }
                // Transport failures go to Glide as unet's own HttpException.
                callback.onLoadFailed(e);
            }
        });
        // The request is stored before it is enqueued, so a cancel during the load can reach it.
        request = builder.build();
        request.enqueue();
    }

}
