// Stand-in for the ad SDK's callback of an asynchronous request sent through the app's network delegate (not served by any registry).
package com.elravo.api.delegate;

public interface HttpConnectListener {

    void onConnectResponse(IResponse response);

    void onConnectFail(int errorCode, String message);
}
