// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry).
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    int BIND = 1;
    int BIND_FAIL = -1;

    void onBind(int type, int what);
}
