// Stand-in for the maker's behaviour-decision SDK start-up (not taken from any registry): there is no decision
// engine to start in this build; init runs once and only marks the SDK started.
package com.taobao.android.behavir.init;

import java.util.concurrent.atomic.AtomicBoolean;

public class BehaviRInit {
    private static final BehaviRInit INSTANCE = new BehaviRInit();
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public static BehaviRInit getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized.compareAndSet(false, true);
    }
}
