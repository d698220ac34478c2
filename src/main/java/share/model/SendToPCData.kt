/*
 * Gathers optional file details and flattens them into a map where every key is present and each
 * null becomes false, an empty string, zero or an empty map.
 */
package share.model

data class SendToPCData(
    private val isLocal : Boolean? = null,
    private val filePath: String? = null,
    private val localIdentity: String? = null,
    private val fid: String? = null,
    private val fileName: String? = null,
    private val fileSize: Long? = null,
    private val cover: String? = null,
    private val fileType: Int? = null,
    val reportData : ReportData? = null,
    private val duration: Long? = null,
    private val source : Map<String,Any>? = null,
) {

     /**
      * Keys are snake_case and fileSize maps to "size"; "report" and a null source both get a new
      * empty mutable map.
      */
     fun toMap(): Map<String, Any> {
        return mapOf(
            "is_local" to (isLocal ?: false),
            "local_identity" to (localIdentity ?: ""),
            "fid" to (fid ?: ""),
            "file_path" to (filePath ?: ""),
            "file_name" to (fileName ?: ""),
            "size" to (fileSize ?: 0L),
            "file_type" to (fileType ?: 0),
            "cover" to (cover ?: ""),
            "report" to mutableMapOf<String,Any>(),
            "duration" to (duration ?: 0L),
            "source" to (source ?: mutableMapOf<String,Any>()),
        )
    }

}
