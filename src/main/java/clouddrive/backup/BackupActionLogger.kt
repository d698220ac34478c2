/*
 * Singleton holding a private insertion-ordered map from event-type strings to Long values.
 */
package clouddrive.backup

public object BackupActionLogger {
    private val eventTypes: MutableMap<String, Long> = LinkedHashMap()

    fun logAction(backupType: String, dbAction: String, id: Long) {
    }
    
}
