/*
 * Sub-interface of jssdk.ResultCallback that adds a result method taking JSApiResult.
 */
package app.jssdk;

import com.uc.base.jssdk.JSApiResult;

/**
 * 结果回调
 */
public interface ResultCallback extends jssdk.ResultCallback {
    void onResult(JSApiResult result);
}
