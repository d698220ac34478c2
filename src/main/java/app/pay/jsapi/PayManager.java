/*
 * Configures the shared PaySDK once: the first getInstance() loads InstanceHolder, whose static
 * field runs the constructor, and the constructor installs six providers. PayJsApi calls
 * getInstance() before its SDK service lookups for this side effect alone.
 */
package app.pay.jsapi;

import app.config.CryptoProvider;
import app.config.EnvConfig;
import app.config.PayConfig;
import payadapter.SecurityProvider;
import app.config.SessionSigner;
import app.config.StatReporter;
import com.uc.browser.paysdk.PaySDK;

public class PayManager {

    PayManager(SingletonToken token) {
        PaySDK.getInstance().setStatistics(new StatReporter());
        PaySDK.getInstance().setSecurityProvider(new SecurityProvider());
        PaySDK.getInstance().setAvailabilityChecker(new EnvConfig());
        PaySDK.getInstance().setRiskControl(new PayConfig());
        PaySDK.getInstance().setOrderProvider(new CryptoProvider());
        PaySDK.getInstance().setDefaultClient(new SessionSigner());
    }

    public static PayManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * JVM class initialization runs the INSTANCE initializer once, so later calls return the same
     * object without configuring PaySDK again.
     */
    static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager(null);

        static PayManager getInstance() {
            return INSTANCE;
        }
    }
}
