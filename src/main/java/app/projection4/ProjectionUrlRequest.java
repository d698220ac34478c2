/*
 * Builds and sends the request for a cloud-drive video's projection URL when run, and routes every
 * early outcome to the listener. It normalises the resolution, rejects an empty fid, and rejects a
 * user who is not logged in. It then builds a version-specific URL with account signing headers
 * and enqueues it. ProjectionResponseCallback handles the later asynchronous answer. V1 sends fid
 * and resolution as query parameters, while V2 sends a POST with a JSON body.
 */
package app.projection4;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ApiVersion;
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper.ResultCode;
import com.alrivik.feature.video.ProjectionResultCallback;
import com.alrivik.feature.video.proj.ProjLog;

import org.json.JSONObject;

import util.StringUtils;
import urlutil.UrlUtils;

public final class ProjectionUrlRequest implements Runnable {

    public final ApiVersion apiVersion;
    public final String fid;
    public final String resolution;
    public final ProjectionListener listener;

    public ProjectionUrlRequest(ApiVersion apiVersion, String fid, String resolution, ProjectionListener listener) {
        this.apiVersion = apiVersion;
        this.fid = fid;
        this.resolution = resolution;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // With no listener there is nobody to report to, so nothing is logged or sent.
        if (listener == null) {
            return;
        }
        // V1时resolution只传 low/raw：resolution==low时传给服务端low，其他情况均为raw
        ApiVersion needVersion = ApiVersion.V1;
        // For example, V1 with "high" sends "raw", and V1 with "low" sends "low". V2 passes the
        // resolution through unchanged, including null.
        String needResolution = apiVersion == needVersion && !TextUtils.equals(resolution, "low") ? "raw" : resolution;
        ProjLog.i("CloudDriveProjection", "requestVideoProjUrl ver:" + apiVersion + " fid:" + fid + " res:" + needResolution);
        // The reported resolution is the normalised one, the same value a later response callback
        // would echo.
        if (StringUtils.isEmpty(fid)) {
            ((ProjectionResultCallback) listener).onResult(fid, needResolution, ResultCode.FID_INVALID, -1, "fid_empty", null);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLogin()) {
            String url;
            if (apiVersion == needVersion) {
                // The V1 and V2 endpoints differ only in the path segment; both share the same
                // parameter list.
                url = CloudDriveHelper.getApiHost() + "/1/clouddrive/file/play/project?" + "uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblau" + "putogpintnwktprsvwipc";
            } else if (apiVersion == ApiVersion.V2) {
                url = CloudDriveHelper.getApiHost() + "/1/clouddrive/file/v2/play/project?" + "uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblau" + "putogpintnwktprsvwipc";
            } else {
                throw new IllegalArgumentException("Invalid version");
            }
            // Encoding happens before the V1 parameters are appended, so fid and resolution are
            // added to the already-encoded URL.
            url = CloudDriveHelper.toEncodedUrl(url);
            if (apiVersion == needVersion) {
                url = UrlUtils.appendParam(url, "api_ver", "1.1");
                url = UrlUtils.appendParam(url, "fid", fid);
                url = UrlUtils.appendParam(url, "resolution", needResolution);
            }
            ProjLog.i("CloudDriveProjection", "requestVideoProj url:" + url);

            // One timestamp string is used both as the VCODE header and as the input to the
            // signature, so the two headers must come from the same value.
            String videoVCode = String.valueOf(System.currentTimeMillis());
            try {
                HttpRequest.Builder get = Http.get(url);
                get.contentType("application/json");
                get.addHeader("X-U-KPS-WG", accountManager.getKps());
                get.addHeader("X-U-VCODE", videoVCode);
                get.addHeader("X-U-SIGN-WG", accountManager.getSign(videoVCode));
                CloudDriveHelper.addDriveSecretHeader(get);
                // V2 switches the builder to POST and carries fid in the body instead of the URL.
                // The resolution list comes from remote config and defaults to an empty string.
                if (apiVersion == ApiVersion.V2) {
                    get.method("POST");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fid", fid);
                    String resList = CMSService.getInstance().getParamConfig("cms_proj_cloud_req_v2_res_list","");
                    jsonObject.put("resolutions", resList);
                    jsonObject.put("supports", "");
                    jsonObject.put("use_right", "");
                    get.upload(jsonObject.toString().getBytes());
                }
                // The request runs asynchronously, and its outcome reaches the listener through
                // the callback, which carries the normalised resolution.
                get.enqueue(new ProjectionResponseCallback(listener, fid, needResolution, apiVersion));
            } catch (Throwable t) {
                // Any exception while building or enqueueing is only logged, so on this path the
                // listener receives no result.
                ProjLog.e("CloudDriveProjection", "requestVideoProjectionUrl exception: " + t.getMessage());
            }
        } else {
            ProjLog.w("CloudDriveProjection", "requestVideoProjUrl not login");
            ((ProjectionResultCallback) listener).onResult(fid, needResolution, ResultCode.USER_NOT_LOGIN, -1, "not_login", null);
        }
    }
}
