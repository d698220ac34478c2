/*
 * Runs one asynchronous GET for a path and delivers the parsed result, or null, to a
 * ResultCallback. The constructor derives a page tag from the path; execute builds the URL,
 * records the start time, logs a start event under that tag and enqueues. On failure the callback
 * gets null and the elapsed time and error text are reported; on success the ResponseParser
 * receives the response together with the start time and page tag.
 */
package app.net.model;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.quarkchoice.util.Util;

import java.util.HashMap;

import app.stat.accountlist.AccountListStatReporter;

public class QuickChoiceRequest<T> {
    private long startTime;
    private String suffix;
    private final String path;
    private final String page;
    private final ResultCallback provider;
    private final ResponseParser<T> parser;

    /**
     * These static accessors let the anonymous HTTP callback read the request's private fields.
     */
    static ResultCallback getCallback(QuickChoiceRequest quickChoiceRequest) {
        return quickChoiceRequest.provider;
    }

    static long getStartTime(QuickChoiceRequest quickChoiceRequest) {
        return quickChoiceRequest.startTime;
    }

    static String getPage(QuickChoiceRequest quickChoiceRequest) {
        return quickChoiceRequest.page;
    }

    /**
     * Without a parser every successful response becomes a null result.
     */
    static Object parseResponse(QuickChoiceRequest quickChoiceRequest, HttpResponse httpResponse) {
        ResponseParser responseParser = quickChoiceRequest.parser;
        if (responseParser != null) {
            return responseParser.parse(httpResponse, quickChoiceRequest.startTime, quickChoiceRequest.page);
        }
        return null;
    }

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    public QuickChoiceRequest(String path, ResultCallback resultCallback, ResponseParser<T> responseParser) {
        this.path = path;
        // Example: path "/list/hot" gives page "4_list_hot"; a null path fails here with
        // NullPointerException.
        this.page = "4" + path.replace("/", "_");
        this.provider = resultCallback;
        this.parser = responseParser;
    }

    /**
     * Appended verbatim to the built URL, so it must already carry any separator and be set before
     * execute.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void execute() {
        try {
            String url = Util.buildUrl(this.path);
            if (this.suffix != null) {
                url = url + this.suffix;
            }
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.url(url);
            builder.callback(new HttpSimpleCallback() {
                @Override
                public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                    // The callback is optional; with none set, the failure is only reported.
                    if (QuickChoiceRequest.getCallback(QuickChoiceRequest.this) != null) {
                        QuickChoiceRequest.getCallback(QuickChoiceRequest.this).onResult(null);
                    }
                    // Elapsed time is measured from the startTime set just before enqueue.
                    AccountListStatReporter.reportResponse(QuickChoiceRequest.getPage(QuickChoiceRequest.this), System.currentTimeMillis() - QuickChoiceRequest.getStartTime(QuickChoiceRequest.this), 0, httpException.toString());
                }

                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    Object result = QuickChoiceRequest.parseResponse(QuickChoiceRequest.this, httpResponse);
                    if (QuickChoiceRequest.getCallback(QuickChoiceRequest.this) != null) {
                        QuickChoiceRequest.getCallback(QuickChoiceRequest.this).onResult(result);
                    }
                }
            });
            // Set after the callback is attached but before enqueue, so it is in place when either
            // callback method reads it.
            this.startTime = System.currentTimeMillis();
            String pageTag = this.page;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("page", pageTag);
            StatAgent.onEvent("qk_choice", "start_req", hashMap);
            // Errors thrown while building or enqueueing are swallowed by the catch below without
            // notifying the ResultCallback.
            builder.enqueue();
        } catch (Throwable unused) {
        }
    }
}
