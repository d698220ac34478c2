package cloudsync;

import sources.SourceMarker;

/**
 * Source without members of its own, passed last to the merge in runAllSyncTasks.
 */
public final class EmptyDisposable implements SourceMarker {
}
