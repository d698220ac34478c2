package operator;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context2.AppContextHolder;

/**
 * The mobile network operator the device is registered with.
 */
public final class OperatorConfig {

    private static final OperatorConfig INSTANCE = new OperatorConfig();

    private OperatorConfig() {
    }

    public static OperatorConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The operator's display name, or "" when there is none (no SIM, no telephony, or it cannot be read).
     */
    public String getOperatorName() {
        try {
            Context context = AppContextHolder.getContext();
            TelephonyManager manager = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager == null ? null : manager.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
