// Stand-in for the maker's event-highway SDK config (not taken from any registry): the per-event minimum gaps come
// from a config server that is not reached, so every gap is 0 seconds.
package com.taobao.highway.config;

public class HighwayConfig {
    private static final HighwayConfig INSTANCE = new HighwayConfig();

    public static HighwayConfig getInstance() {
        return INSTANCE;
    }

    public float getEventTimeGap(String eventKey) {
        return 0f;
    }
}
