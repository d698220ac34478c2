package download.db

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.model.FileScanState

/**
 * Storage of file download records, one table per download client: inserts, state changes, deletes and
 * queries by selection. [FileDownloadDatabase] keeps them in SQLite.
 */
interface DownloadRecordStore {
    fun clearSession(tableName: String, sessionId: String?): Boolean

    fun deleteRecord(tableName: String, uniqueRecordKey: String?): Boolean

    fun deleteRecords(tableName: String, recordIds: List<String?>?, isDeleteNot: Boolean, sessionId: String?): Boolean

    fun countRecords(tableName: String, selection: String?, selectionArgs: Array<String>?): Long

    fun sumColumn(tableName: String, column: String, selection: String?, selectionArgs: Array<String>?): Long

    fun getRecordTime(tableName: String, uniqueRecordKey: String?): DownloadProgressCounter?

    fun insertRecords(tableName: String, recordList: List<FileDownloadRecord>): Boolean

    fun insertRecord(tableName: String, fileDownloadRecord: FileDownloadRecord): Boolean

    fun insertOrUpdateRecords(tableName: String, records: List<FileDownloadRecord>): Boolean

    fun getRecord(tableName: String, uniqueRecordKey: String?): FileDownloadRecord?

    fun getRecords(
        tableName: String, selection: String?, selectionArgs: Array<out String>?, groupBy: String?,
        having: String?, orderBy: String?, limit: String?
    ): List<FileDownloadRecord?>

    fun queryRowMaps(
        tableName: String, columns: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
        groupBy: String?, orderBy: String?, limit: String?
    ): List<Map<String, Any?>>

    fun queryFilePaths(
        tableName: String, selection: String?, selectionArgs: Array<out String?>?, groupBy: String?,
        having: String?, orderBy: String?, limit: String?
    ): Set<String>

    fun insertOrUpdateRecord(tableName: String, record: FileDownloadRecord): Boolean

    fun updateScanState(tableName: String, sessionId: String?, oldState: FileScanState?, newState: FileScanState?): Boolean

    fun updateScanStates(
        tableName: String, sessionId: String?, oldStates: Array<out FileScanState?>?, newState: FileScanState?
    ): Boolean

    fun updateRecordState(
        tableName: String, sessionId: String?, oldState: FileDownloadRecord.State?, newState: FileDownloadRecord.State?
    ): Boolean

    fun updateRecordStates(
        tableName: String, sessionId: String?, oldStates: Array<out FileDownloadRecord.State?>?,
        newState: FileDownloadRecord.State?
    ): Boolean
}
