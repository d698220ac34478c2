/*
 * Performs one blocking, signed POST listing batch ids and hands the decoded result to a callback
 * on the caller's thread. Failures are reported through BatchRequestErrorStat. The endpoint is
 * fixed once, when the class loads, from the developer environment setting.
 */
package history.search;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpResponse;
import com.alrivik.feature.bookmarkhis.history.search.model.BatchIdResult;
import com.alrivik.feature.bookmarkhis.history.search.model.BatchIdResultData;
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileUploadApi;
import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class BatchResourceApi {
    /**
     * Computed once in the static block, so later changes to the environment setting do not alter
     * it.
     */
    private static final String apiUrl;

    static {
        StringBuilder sb = new StringBuilder();
        // host depends on the developer environment setting
        int fileUploadEnv = SearchPageDevConfig.INSTANCE.getFileUploadEnv();
        String defaultHost = "https://api.example";
        // Environment value 1 and value 2 each select a pre-release host, and any other value
        // selects the default host.
        apiUrl = sb.append(fileUploadEnv != 1 ? fileUploadEnv != 2 ? defaultHost : "https://pre.api.example" : "https://pre-publish.api.example").append("/api/search/resource/batchGetResource").toString();
    }

    /**
     * The ids are sent under batchIdList. Reported error codes are: 0 when there is no response, 1
     * when the body parses to null, 2 for any exception inside the try, and the HTTP status for an
     * unsuccessful reply, reported only when error() is non-null. Every failure branch passes null
     * to the callback before reporting, and a null callback is skipped.
     */
    public static void fetchBatchResources(String[] batchIds, ValueCallback<BatchIdResult> valueCallback) {
        HashMap params = new HashMap(6);
        params.put("batchIdList", batchIds);
        JSONObject body = new JSONObject(params);
        StringBuilder sb = new StringBuilder();
        // Blocks until the reply arrives. refreshBatchResources reaches this call on its executor
        // thread, not the main thread.
        HttpResponse httpResponse = SearchFileUploadApi.INSTANCE.postSigned(body, apiUrl, sb, true);
        try {
            if (httpResponse == null) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                BatchRequestErrorStat.reportError(0, "httpResponse = null");
            } else if (httpResponse.isSuccessful()) {
                BatchIdResultData batchIdResultData = (BatchIdResultData) JSON.parseObject(httpResponse.string(), BatchIdResultData.class);
                if (batchIdResultData != null) {
                    // getData() may itself be null, and it is passed on unchanged.
                    BatchIdResult data = batchIdResultData.getData();
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(data);
                    }
                } else {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(null);
                    }
                    BatchRequestErrorStat.reportError(1, "batchIdResultData = null");
                }
            } else {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                if (httpResponse.error() != null) {
                    BatchRequestErrorStat.reportError(httpResponse.statusCode(), httpResponse.error().getMessage());
                }
            }
        } catch (Exception e) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
            BatchRequestErrorStat.reportError(2, "parse error");
        } finally {
            // Runs on every path, including thrown exceptions, so the response is closed exactly
            // once when one exists.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }
}
