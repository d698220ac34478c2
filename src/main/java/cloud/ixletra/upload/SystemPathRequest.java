/*
 * Builds a signed POST to the cloud-drive API that asks for a system path, then hands the reply to
 * SystemPathCallback, which completes the given future. Account details come from
 * CameraAccountManager, which falls back to its fallback account; with no account at all, uid and
 * token are empty strings. The current time in milliseconds becomes the vcode. The vcode, the
 * service ticket, uid and token feed the sign and kps values appended to the URL. run only
 * prepares and enqueues the request, so it returns before any reply arrives.
 */
package cloud.ixletra.upload;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;
import codec.UrlCodec;

public final class SystemPathRequest implements Runnable {
    public final CallbackToFutureAdapter.Completer<String> completer;

    public SystemPathRequest(CallbackToFutureAdapter.Completer<String> completer) {
        this.completer = completer;
    }

    @Override
    public final void run() {
        String uid;
        long currentTimeMillis = System.currentTimeMillis();
        String serverUrl = CloudDriveHelper.getApiHost();
        String url = serverUrl + "/1/clouddrive/file/system_path?uc_param_str=mtutdsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprsvwipc";
        AccountInfo accountInfo = CameraAccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            accountInfo = CameraAccountManager.getInstance().getFallbackAccountInfo();
        }
        if (accountInfo == null) {
            uid = "";
        } else {
            uid = accountInfo.getUid();
        }
        // Token follows the same null rule as uid, so an absent account yields two empty strings
        // rather than a NullPointerException.
        String token = accountInfo == null ? "" : accountInfo.getToken();
        String serviceTicket = CameraAccountManager.getInstance().getServiceTicket();
        StringBuilder timestampBuilder = new StringBuilder();
        timestampBuilder.append(System.currentTimeMillis());
        String timestamp = timestampBuilder.toString();
        // The one timestamp string serves both as the vcode parameter and as input to the
        // signature, so the two always match.
        String vcode = UrlCodec.encode(timestamp);
        String sign = UrlCodec.encode(CameraAccountManager.getInstance().buildSignWg(vcode, serviceTicket, uid, token));
        String kps = UrlCodec.encode(CameraAccountManager.getInstance().buildKpsWg(serviceTicket, uid, token));
        // Parameters are appended in the order kps, sign, vcode, and the finished URL then passes
        // through CloudDriveHelper.processUrl.
        String requestUrl = CloudDriveHelper.processUrl(URLUtil.appendParam(URLUtil.appendParam(URLUtil.appendParam(url, "kps", kps, true), "sign", sign, true), "vcode", vcode, true));
        JSONObject body = new JSONObject();
        body.put("scene", "camera_scan");
        body.put("upload_mode", Integer.valueOf(307));
        body.put("init", Boolean.TRUE);
        body.toString();

        // The body is sent as JSON with the wg content-encoding header; the callback gets the
        // completer and the time taken at the start of run.
        Http.post(requestUrl, body.toString().getBytes()).contentType("application/json")
            .addHeader("X-U-Content-Encoding", "wg").connectTimeout(500).readTimeout(500)
        .enqueue(new SystemPathCallback(currentTimeMillis, completer));
    }
}
