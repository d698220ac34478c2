package netconfig;

/**
 * Switch of the network library's own channel: the push channel (AccsRegister.initAccs) turns it
 * off before it sets up its client. Nothing else reads it.
 */
public final class NetConfig {

    private static volatile boolean enabled = true;

    private NetConfig() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
