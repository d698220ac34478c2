/*
 * Supplies fixed request settings: a constant server URL and a new ClientFactory on every call.
 * isReady always returns true, and sign returns its input unchanged.
 */
package pay.sdk2;

import com.uc.base.net.core.IClientFactory;

import network.ClientFactory;

import app.request2.RequestSigner;

public class DefaultPayHostConfig implements RequestSigner {
    @Override
    public String getServerUrl() {
        return "https://trade.example";
    }

    @Override
    public IClientFactory getClientFactory() {
        return new ClientFactory();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String sign(String input) {
        return input;
    }
}
