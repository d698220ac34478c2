/*
 * Receives a WeChat OpenSDK BaseResp through its single onResp method.
 */
package app.wechat.callback;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface ResponseCallback {

    void onResp(BaseResp resp);
}
