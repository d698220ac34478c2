/*
 * Carries per-request upload settings; metricsEnabled makes UrlUploadRequest copy request timing
 * metrics into its headers map, and disableHttp2 starts from a config lookup.
 */
package photo.upload;

import cms.PelreTo;

import org.json.JSONObject;

public class RequestOptions2 {
    public boolean disableHttp2 = PelreTo.getBoolean("cms_camera_disable_http2", true);
    public String serverUrl;
    // 是否使用 metric，提供请求耗时分段信息
    public boolean metricsEnabled = false;

    public JSONObject extraData = null;

    // 点击识别请求（ClickTask 置为 true）
    public boolean clickOption = false;
}
