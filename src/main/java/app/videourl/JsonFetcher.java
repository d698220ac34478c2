/*
 * Base class for loaders that GET JSON from the url a subclass sets and return the response body
 * as a string.
 */
package app.videourl;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

// 加载json数据
public abstract class JsonFetcher {
    protected String url;

    protected String fetchJson() {
        try {
            HttpResponse response = Http.get(url).contentType("application/json").execute();
            int statusCode = response.statusCode();
            if (statusCode == 200) {
                String body = CloudDriveHelper.readResponseBody(response);
                return body;
            }
        } catch (Exception e) {
        }

        // Non-200 statuses and any exception both give an empty string.
        return "";
    }
}
