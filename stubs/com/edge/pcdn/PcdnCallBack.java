// Stand-in for a vendor's P2P CDN SDK (not served by any registry).
package com.edge.pcdn;

public interface PcdnCallBack {
    void notifyPcdnStatus(String status);
}
