/*
 * Holds one process-wide SyncItemBase; it reads as null until setInstance is called, and both
 * accessors synchronise on the class.
 */
package stats2;

import androidx.annotation.Nullable;

import sync.SyncItemBase;

public class StatsProvider {

    /**
     * Null until setInstance runs.
     */
    @Nullable
    public static synchronized SyncItemBase getInstance() {
        return instance;
    }

    public static synchronized void setInstance(SyncItemBase instance) {
        StatsProvider.instance = instance;
    }

    private static volatile SyncItemBase instance;
}
