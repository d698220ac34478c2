/*
 * Runs synchronous reads on the calling thread. Each method acquires the shared FileDatabase from
 * DatabaseManager, runs its lookup, releases the database and returns the result. ResultCallback
 * is the interface the background task classes use to hand back their integer outcome.
 */
package app.filedb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileQueries {

    /**
     * Receives the integer that a task got from its database call, such as a row count.
     */
    public interface ResultCallback {
        void onResult(int result);
    }

    public static FileRecord queryByPath(String path) {
        FileRecord info = ((FileDatabase) DatabaseManager.getInstance().acquire()).queryByPath(path);
        DatabaseManager.getInstance().release();

        return info;
    }

    public static List<FileRecord> queryByPaths(List<String> paths) {
        // Takes one reference for the whole loop, so the database cannot be closed between
        // lookups.
        FileDatabase dao = (FileDatabase) DatabaseManager.getInstance().acquire();
        List<FileRecord> results = new ArrayList<FileRecord>();
        for (String path : paths) {
            FileRecord fileInfo = dao.queryByPath(path);
            // Paths with no stored row are skipped. The result keeps input order and may be
            // shorter than the input, or empty.
            if (fileInfo != null) {
                results.add(fileInfo);
            }
        }
        DatabaseManager.getInstance().release();

        return results;
    }

    public static List<Map<String, Object>> queryRecords(final String[] columns,
                                                         final String sectionQuery,
                                                         final String[] params,
                                                         final String groupBy,
                                                         final String filter,
                                                         final String order) {
        FileDatabase dao = (FileDatabase) DatabaseManager.getInstance().acquire();
        List<Map<String, Object>> results = dao.queryRaw(columns, sectionQuery, params, groupBy, filter, order);
        DatabaseManager.getInstance().release();

        return results;
    }

    /** Same as {@link #queryRecords}. */
    public static List<Map<String, Object>> query(String[] columns, String sectionQuery, String[] params,
                                                  String groupBy, String filter, String order) {
        return queryRecords(columns, sectionQuery, params, groupBy, filter, order);
    }
}
