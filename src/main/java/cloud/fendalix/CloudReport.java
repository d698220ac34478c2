/*
 * Sends a report about a resource and the page it appeared on to the cloud-drive API host, then
 * passes the server's answer back to the caller. report builds a JSON body from the scene, the
 * text and the hosts of both URLs. It encrypts the body with CloudDriveHelper and posts it
 * asynchronously. Every outcome becomes a (code, message) pair delivered through the callback's
 * onResult, so callers must pass a CloudReportResultHandler.
 */
package cloud.fendalix;

import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.video.cache.download.CloudReportResultHandler;

import org.json.JSONObject;

import app.util5.StringUtils2;
import urlutil.UrlUtils;

public class CloudReport {

    public interface ReportCallback {
    }

    /**
     * With a null callback it returns at once and no request is sent. Anything thrown while
     * building or enqueuing the request is reported as code -1 through the callback.
     */
    public static void report(String resource_url, String text, String web_url, String scenes, ReportCallback callback) {
        if (callback == null) return;
        try {
            String path = CloudDriveUrls.backupHomePath;
            final String requestUrl = UrlUtils.appendParam(CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + ""), "", "");
            JSONObject params = new JSONObject();
            params.put("scenes", scenes);
            params.put("text", text);
            // Only the host of each URL is sent, not the full address.
            params.put("resource_host", UrlUtils.getHost3(resource_url));
            params.put("page_host", UrlUtils.getHost3(web_url));

            String params_string = params.toString();
            byte[] body_data = CloudDriveHelper.encryptBody(params_string.getBytes());
            Http.post(requestUrl, body_data)
                    .contentType("application/json")
                    .addHeader("X-U-Content-Encoding", "")
                    .enqueue(new RequestCallback() {
                        @Override
                        protected void onSuccess(String content) {
                            // An empty response body returns here without invoking the callback,
                            // so the caller gets no result in that case.
                            if (StringUtils2.isEmpty(content)) {
                                return;
                            }
                            // These defaults stand when the body is not valid JSON, giving code -1
                            // and an empty message. optInt yields 0 when "code" is absent, so a
                            // JSON body without it reports 0.
                            int code = -1;
                            String message = "";
                            try {
                                final JSONObject jsonObject = new JSONObject(content);
                                code = jsonObject.optInt("code");
                                message = jsonObject.optString("message");
                            } catch (Throwable ignored) {

                            }
                            ((CloudReportResultHandler) callback).onResult(code, message);
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            ((CloudReportResultHandler) callback).onResult(-1, errorMsg);
                        }
                    });

        } catch (Throwable throwable) {
            ((CloudReportResultHandler) callback).onResult(-1, "");
            throwable.getMessage();
        }
    }

}
