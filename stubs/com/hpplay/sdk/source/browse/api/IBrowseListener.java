// Stand-in for a vendor's casting SDK (Lebo/hpplay, not served by any registry).
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;
    int BROWSE_NO_RESULT = 2;
    int BROWSE_ERROR = -1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
