package synclock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock a sync manager holds while it changes its per-business sync state.
 */
public class SyncLock extends ReentrantLock {
}
