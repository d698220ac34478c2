/*
 * Reads the device OAID through OpenDeviceId and reports it through a callback. It counts failures
 * so callers can stop retrying.
 */
package oaid;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.openid.OpenDeviceId;

import device.oaid.OaidLog;
import deviceid.OaidCallback;
import deviceid.OaidDeviceApi;

class DefaultOaidDevice implements OaidDeviceApi {

    private int failCount = 0;

    @Override
    public boolean canRetry() {
        // Retries stop after five counted failures; the counter is never reset.
        return failCount < 5;
    }

    @Override
    public void fetchOaid(Context context, OaidCallback callback) {
        String result = null;
        // A null context or a call on the main thread fails at once. It reports null and does not
        // count as a failure.
        if (context == null) {
            OaidLog.logError("DefaultOaidDeviceImpl getOAID: Context is null");
            if (callback != null) {
                callback.onResult(null, false);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            OaidLog.logError("DefaultOaidDeviceImpl getOAID: Cannot be called from the main thread");
            if (callback != null) {
                callback.onResult(null, false);
            }
            return;
        }
        try {
            final long begin = System.currentTimeMillis();
            result = OpenDeviceId.getOAID(context);
            final long cost = System.currentTimeMillis() - begin;
            // An empty result counts as a failure, but it is still passed to the callback.
            if (TextUtils.isEmpty(result)) {
                failCount++;
            }
        } catch (Throwable e) {
            failCount++;
            OaidLog.logErrorWithStack("getOAID fail", e);
        } finally {
            // The callback runs exactly once whether the read succeeds, returns empty or throws. A
            // thrown error leaves result null, and the second argument is always false.
            if (callback != null) {
                callback.onResult(result, false);
            }
        }
    }

}
