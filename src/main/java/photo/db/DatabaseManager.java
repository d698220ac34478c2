/*
 * Process-wide registry that hands out one DatabaseHolder per database name and reference-counts
 * the PhotoStore that holder opens. getStore increments the count and opens the store on the first
 * acquisition. release decrements the count and closes the store when it falls to zero, so each
 * getStore must be paired with one release. getCoreHelper returns the holder's DBHandlerPool
 * without touching the count. The manager's public methods synchronize on the singleton to guard
 * the name map.
 */
package photo.db;

import app.download3.ApplicationContextHolder;

import com.alrivik.feature.flutter.plugin.db.core.DBHandlerPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: DatabaseManager
 */
public class DatabaseManager {

    /**
     * Holders are never removed, so a name keeps its holder, pool and version for the life of the
     * process.
     */
    private final Map<String, DatabaseHolder> databases = new HashMap<>();

    /**
     * Releasing a name that was never registered does nothing.
     */
    public synchronized void release(String dataName) {
        DatabaseHolder holder = databases.get(dataName);
        if (holder != null) {
            holder.release();
        }
    }

    public static class DatabaseHolder {

        private final String name;

        private final int version;

        /**
         * Number of acquireStore calls not yet matched by a release.
         */
        private final AtomicInteger refCount = new AtomicInteger();

        private final DBHandlerPool coreHelper;

        private PhotoStore store;

        public DatabaseHolder(String dbName, int version) {
            this.name = dbName;
            this.version = version;
            coreHelper = new DBHandlerPool();
        }

        public void release() {
            // Example: two acquires followed by two releases take the count from 2 to 1 to 0,
            // closing the store only on the second release. The closed store stays referenced
            // until the next acquire at zero replaces it.
            if (refCount.decrementAndGet() == 0) {
                PhotoDatabaseStore databaseStore = (PhotoDatabaseStore) store;
                databaseStore.close();
            }
        }

        public DBHandlerPool getCoreHelper() {
            return coreHelper;
        }

        // 首次获取时打开数据库，之后只增加引用计数
        public PhotoStore acquireStore() {
            // getAndIncrement returns the old count, so only a call that sees zero opens a new
            // store.
            if (refCount.getAndIncrement() == 0) {
                store = new PhotoDatabaseStore(ApplicationContextHolder.getContext(), name, version);
            }
            return store;
        }
    }

    /**
     * Loaded on the first getInstance call, which creates the singleton lazily under the JVM's
     * class-initialization lock.
     */
    private static class InstanceHolder {

        private static final DatabaseManager instance = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.instance;
    }

    private DatabaseManager() {
    }

    public synchronized DBHandlerPool getCoreHelper(String databaseName, int version) {
        DatabaseHolder databaseHolder = databases.get(databaseName);
        // The version is used only when the holder is first created; later calls with another
        // version get the existing holder.
        if (databaseHolder == null) {
            databaseHolder = new DatabaseHolder(databaseName, version);
            databases.put(databaseName, databaseHolder);
        }
        return databaseHolder.getCoreHelper();
    }

    public synchronized PhotoStore getStore(String name, int version) {
        DatabaseHolder databaseHolder = databases.get(name);
        // Same lookup as getCoreHelper, so the first caller's version wins for this name.
        if (databaseHolder == null) {
            databaseHolder = new DatabaseHolder(name, version);
            databases.put(name, databaseHolder);
        }
        return databaseHolder.acquireStore();
    }
}
