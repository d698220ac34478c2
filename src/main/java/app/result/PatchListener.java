package app.result;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

/**
 * Receives the outcome of a patch run from the result service. The base handling logs it and
 * answers whether the patch succeeded.
 */
public class PatchListener {
    private static final String TAG = "Tinker.PatchListener";

    public boolean handleResult(Context context, String path, boolean returnCode, PatchResult result) {
        ShareTinkerLog.v(TAG, "patch result: " + path + ", success:" + returnCode);
        return returnCode;
    }
}
