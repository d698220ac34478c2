/*
 * Turns configuration entries, given either as one JSON object or as a JSON array of objects, into
 * requests run by the FaaS runtime under the "compass" tag. handleConfig sends each object entry
 * to invokeFaaS. invokeFaaS needs a non-empty "faas_url" and a JSON object under "headers". It
 * picks its script from the resource text named by "url", or falls back to the inline "source",
 * then builds the request from "faas_url", "body" and the headers. One shared instance is created
 * lazily by getInstance under a class lock.
 */
package compass.worker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.PelveDorLog;
import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSResponse;
import com.uc.application.pelvedor.faas.FaaSRuntimeManager;
import com.uc.application.pelvedor.faas.FaaSCallback;

import app.resource.ResourceTextLoader;

public class CompassWorkerAdapter {

    /**
     * Shared instance; assigned only inside the synchronized block of getInstance.
     */
    private static CompassWorkerAdapter instance;

    private CompassWorkerAdapter() {
    }

    /**
     * Returns an existing instance without locking; otherwise re-checks under the class lock, so
     * concurrent first calls create only one instance.
     */
    public static CompassWorkerAdapter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (CompassWorkerAdapter.class) {
            if (instance == null) {
                instance = new CompassWorkerAdapter();
            }
            return instance;
        }
    }

    /**
     * Any exception here is logged together with key and swallowed, including a ClassCastException
     * when a field is not a String, so one bad entry does not stop handleConfig from processing
     * the remaining entries.
     */
    private void invokeFaaS(final String key, JSONObject config) {
        try {
            String source = (String) config.get("source");
            String url = (String) config.get("url");
            String data = (String) config.get("body");
            String faas_link = (String) config.get("faas_url");
            Object headersObj = config.get("headers");
            String scriptUrl = null;
            JSONObject headers = null;
            if (headersObj != null && headersObj instanceof JSONObject) {
                headers = (JSONObject) headersObj;
            }

            // Without a target link or a headers object there is nothing to send, so the entry is
            // skipped with no log.
            if (faas_link == null || TextUtils.isEmpty(faas_link) || headers == null) {
                return;
            }
            String script;
            // Example: with url "x" whose resource text is read, script is that text and scriptUrl
            // stays null; if the read gives null or empty, scriptUrl becomes "x" and script
            // becomes source.
            if (url != null && !TextUtils.isEmpty(url)) {
                long start = System.currentTimeMillis();
                script = ResourceTextLoader.getInstance().readResourceText(url);
                PelveDorLog
                    .logToService("CompassWorkerAdapter ParsResource getResource IO cost time: " + (System.currentTimeMillis() - start));
                // The URL is only handed on when the resource text could not be read locally
                if (script == null || TextUtils.isEmpty(script)) {
                    scriptUrl = url;
                    script = source;
                }
            } else {
                // url is null or empty here, so scriptUrl receives that same value and the inline
                // source is the script.
                scriptUrl = url;
                script = source;
            }

            FaaSRequest.Builder2 builder = new FaaSRequest.Builder2();
            builder.setUrl(faas_link);
            builder.setBody(data);
            builder.addHeaders(headers);
            final FaaSRequest request = builder.build();
            // The callback only logs the link; the response content is never inspected.
            FaaSRuntimeManager.getInstance().handleRequest(request, script, scriptUrl, new FaaSCallback() {
                @Override
                public void onResponse(FaaSResponse response) {
                    PelveDorLog.logToService("CompassWorkerAdapter faaSRuntime invoke" + faas_link + " success");
                }
            }, "compass");

        } catch (Exception e) {
            PelveDorLog.logException("CompassWorkerAdapter faaSRuntime create " + key + " exception. ", e);
        }
    }

    /**
     * key is passed through only for log messages. Array elements are handled in order, and
     * non-JSONObject elements are skipped; a null conObj or any other type does nothing.
     */
    public void handleConfig(String key, Object conObj) {
        if (conObj != null && conObj instanceof JSONArray) {
            JSONArray configArray = (JSONArray) conObj;
            if (configArray.size() > 0) {
                for (int index = 0; index < configArray.size(); index++) {
                    Object config = configArray.get(index);
                    if (config != null && config instanceof JSONObject) {
                        invokeFaaS(key, (JSONObject) config);
                    }
                }
            }
        } else if (conObj != null && conObj instanceof JSONObject) {
            invokeFaaS(key, (JSONObject) conObj);
        }
    }
}
