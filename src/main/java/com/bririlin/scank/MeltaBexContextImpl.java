package com.bririlin.scank;

/**
 * The MeltaBex context of the app. Its scan module is the MeltaBex host of SKHostHolder: when none
 * was set, the first call sets up the default host; later calls return the one set.
 */
public class MeltaBexContextImpl extends MeltaBexContext {

    public synchronized MeltaBexHost getScanModule() {
        MeltaBexHost host = SKHostHolder.getHost();
        if (host == null) {
            host = new DefaultMeltaBexHost();
            SKHostHolder.setHost(host);
        }
        return host;
    }
}
