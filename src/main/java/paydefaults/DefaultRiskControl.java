package paydefaults;

import app.request2.RequestSigner;
import com.uc.base.net.core.IClientFactory;

/**
 * Fallback risk control of PaySDK when the app set none: it holds no app key, so it is never ready
 * and signs nothing.
 */
public class DefaultRiskControl implements RequestSigner {

    @Override
    public String sign(String data) {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public IClientFactory getClientFactory() {
        return null;
    }
}
