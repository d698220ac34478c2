// Stand-in for a vendor's offline speech SDK (iFlytek AIKit, not served by any registry): engine events.
package com.iflytek.aikit.core;

public enum AeeEvent {
    AEE_EVENT_UNKNOWN(0),
    AEE_EVENT_START(1),
    AEE_EVENT_END(2),
    AEE_EVENT_TIMEOUT(3),
    AEE_EVENT_PROGRESS(4);

    private final int value;

    AeeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
