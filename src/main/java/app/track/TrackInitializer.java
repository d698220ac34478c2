/*
 * Registers a single DataCollectorPlugin with the DataCollector on the first init call. The
 * synchronized flag check makes every later call return without adding another listener.
 */
package app.track;

import app.datacollect.DataCollector;

public class TrackInitializer {

    private static boolean initialized;

    public static synchronized void init(){
        if(initialized)
            return;
        DataCollector.getInstance().addListener(new DataCollectorPlugin());
        TrackInitializer.initialized = true;
    }
}
