// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry).
package com.hpplay.sdk.source.browse.api;

public interface AuthListener {
    void onAuthSuccess(String token, String dmrList);

    void onAuthFailed(int errorCode);
}
