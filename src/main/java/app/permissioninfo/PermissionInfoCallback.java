/*
 * Turns the HTTP outcome of a permission-info request into a call on the fetcher's Callback2.
 * Transport failures, non-200 statuses, JSON parse errors, non-success service codes and a missing
 * data object all go to onFail with an "errcode=..., msg=..." text. A 200 response whose
 * state.code is 2000000 and that has a data object is copied into a PermissionInfoResult and sent
 * to onSuccess.
 */
package app.permissioninfo;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PermissionInfoCallback extends HttpSimpleCallback {

    /**
     * Used only to reach the callback, which is read from the fetcher through getCallback when
     * each result arrives.
     */
    final PermissionInfoFetcher fetcher;

    PermissionInfoCallback(PermissionInfoFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException ex) {
        // The code and the message both come from the transport exception, and no
        // PermissionInfoResult is built on this path.
        PermissionInfoFetcher.getCallback(this.fetcher)
                .onFail(ex.errorCode(), "errcode=" + ex.errorCode() + ", msg=" + ex.getMessage());
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        PermissionInfoResult info = new PermissionInfoResult();
        info.success = false;
        // Any status other than 200 skips the body, so for example a 404 reaches onFail(404,
        // "errcode=404") with no msg part.
        if (httpResponse.statusCode() == 200) {
            try {
                JSONObject jsonObject = new JSONObject(httpResponse.responseBody().dataString());
                // A missing state object is read as service code 0 and reported through onFail.
                JSONObject state = jsonObject.optJSONObject("state");
                int statusCode = state != null ? state.optInt("code") : 0;
                // message is read from the top level, not from state, and optString gives "" when
                // it is absent, so the failure text then ends in "msg=".
                String statusMsg = jsonObject.optString("message");
                if (statusCode == 2000000) { //成功
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        PermissionInfoResult.PermissionInfo permissionInfo = new PermissionInfoResult.PermissionInfo();

                        // Each field uses an org.json opt getter, so a missing key gives "" for
                        // strings, 0 for updateTime and null for permissions instead of throwing.
                        permissionInfo.versionName = data.optString("versionName");
                        permissionInfo.updateTime = data.optLong("updateTime");
                        permissionInfo.name = data.optString("name");
                        permissionInfo.developer = data.optString("developer");
                        permissionInfo.privacyPolicyUrl = data.optString("privacyPolicyUrl");
                        permissionInfo.permissions = data.optJSONArray("permissions");

                        info.info = permissionInfo;
                        // success becomes true only here, just before onSuccess.
                        info.success = true;
                        PermissionInfoFetcher.getCallback(this.fetcher).onSuccess(info);
                    } else { // 缺失数据
                        PermissionInfoFetcher.getCallback(this.fetcher).onFail(statusCode, "errcode=" + statusCode + ", msg=" + statusMsg);
                    }
                } else { // 返回错误
                    PermissionInfoFetcher.getCallback(this.fetcher).onFail(statusCode, "errcode=" + statusCode + ", msg=" + statusMsg);
                }
            } catch (JSONException e) {
                PermissionInfoFetcher.getCallback(this.fetcher).onFail(-1, "errcode=-1, msg=json parse error, " + e.getMessage());
            }
        } else {
            PermissionInfoFetcher.getCallback(this.fetcher).onFail(httpResponse.statusCode(), "errcode=" + httpResponse.statusCode());
        }
    }
}
