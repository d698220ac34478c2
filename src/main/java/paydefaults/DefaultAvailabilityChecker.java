package paydefaults;

import app.request2.RequestInfo2;

/**
 * Fallback availability checker of PaySDK when the app set none: no host is known, so payment is
 * reported as not available.
 */
public class DefaultAvailabilityChecker implements RequestInfo2 {

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getToken() {
        return null;
    }

    /** No channel is known without the app's environment. */
    @Override
    public String getChannelName() {
        return "";
    }
}
