package app.filedb;

import java.util.List;
import java.util.Map;

/**
 * The file database's query side, implemented by the database class.
 */
public interface FileStore {

    List<FileRecord> query(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit);

    List<Map<String, Object>> queryRaw(String[] columns, String selection, String[] selectionArgs, String groupBy, String orderBy, String limit);
}
