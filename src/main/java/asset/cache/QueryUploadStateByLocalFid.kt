/*
 * Wraps one nullable upload state; toString prints it as upload_state.
 */
package asset.cache

public data class QueryUploadStateByLocalFid(
  public val uploadState: String?,
) {
  public override fun toString(): String = "QueryUploadStateByLocalFid(upload_state=$uploadState)"
}
