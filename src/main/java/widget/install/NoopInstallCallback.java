/*
 * ResultCallback that ignores every status and result; it is passed to add and pin calls whose
 * outcome is not used.
 */
package widget.install;

import app.widget.ResultCallback;

import com.alibaba.fastjson.JSONObject;

public final class NoopInstallCallback implements ResultCallback {
    @Override
    public final void onResult(int status, JSONObject result) {
    }
}
