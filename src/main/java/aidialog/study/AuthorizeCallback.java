/*
 * Receives the authorization outcome from AuthorizeResultHandler. On success it opens the
 * capture-and-crop flow with the stored parameters and routes the result to
 * AIDialogStudyHandler.handleCaptureResult. On failure it posts DispatchWindowTask, and only when
 * notifySearch is set.
 */
package aidialog.study;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import app.camera.jsbridge.CameraJsApiHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class AuthorizeCallback implements ValueCallback {

    public final AIDialogStudyHandler owner;
    public final JSONObject params;
    public final boolean notifySearch;

    public AuthorizeCallback(AIDialogStudyHandler owner, JSONObject params, boolean notifySearch) {
        this.owner = owner;
        this.params = params;
        this.notifySearch = notifySearch;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean authorized = (Boolean) value;
        ULog.i("AIDialog", "authorize finish " + authorized);
        // Identity comparison with Boolean.TRUE. It holds because AuthorizeResultHandler passes
        // the Boolean.TRUE or Boolean.FALSE constants; a null value fails it.
        if (authorized == Boolean.TRUE) {
            ULog.i("AIDialog", "open capture and crop window ");
            final AIDialogStudyHandler handler = this.owner;
            final boolean notify = this.notifySearch;
            ResultCallback resultCallback = new ResultCallback() {
                @Override
                public final void onResult(JSApiResult result) {
                    AIDialogStudyHandler.handleCaptureResult(handler, notify, result);
                }
            };
            CameraJsApiHandler.openTakePhoto(this.params, resultCallback);
        } else if (this.notifySearch) {
            ThreadManager.post(2, new DispatchWindowTask());
        }
    }
}
