// Stand-in for the ad SDK's network hook (not served by any registry): the app sends the SDK's requests with its own HTTP client.
package com.elravo.api.delegate;

public interface IHttpConnectDelegate {

    void sendRequest(IRequest request, HttpConnectListener listener);

    IResponse sendRequestSync(IRequest request);
}
