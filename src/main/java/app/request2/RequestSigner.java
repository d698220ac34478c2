/*
 * Contract for signing data, reporting readiness, and supplying an app key and client factory.
 */
package app.request2;

import com.uc.base.net.core.IClientFactory;

public interface RequestSigner {
    String sign(String data);
    boolean isReady();
    String getAppKey();
    IClientFactory getClientFactory();
}
