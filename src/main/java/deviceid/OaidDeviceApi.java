package deviceid;

import android.content.Context;

/**
 * Reads the device's advertising ID (OAID) from the vendor service.
 */
public interface OaidDeviceApi {
    /** Whether another fetch is worth trying after failed ones. */
    boolean canRetry();

    /** Fetches the OAID off the main thread and answers through the callback. */
    void fetchOaid(Context context, OaidCallback callback);
}
