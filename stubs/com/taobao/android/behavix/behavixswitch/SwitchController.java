// Stand-in for the maker's behaviour-tracking SDK switch loader (not taken from any registry): there is no remote
// config to load; init only marks it done.
package com.taobao.android.behavix.behavixswitch;

public class SwitchController {
    private static final SwitchController INSTANCE = new SwitchController();
    private volatile boolean initialized;

    public static SwitchController getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
