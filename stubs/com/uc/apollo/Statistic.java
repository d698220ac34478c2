// Stand-in for the media-player SDK's statistic hook (not served by any registry): only the callback type the app
// implements to receive a finished play's statistics map; the stand-in player never collects or hands such maps over.
package com.uc.apollo;

import java.util.HashMap;

public final class Statistic {
    private Statistic() {}

    /** Receives one play's statistics; returns whether the app took the map. */
    public interface IVideoViewStatistic {
        boolean upload(HashMap<String, String> data);
    }
}
