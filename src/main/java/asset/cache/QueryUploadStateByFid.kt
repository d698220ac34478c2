/*
 * Holds a nullable upload state; toString labels it upload_state.
 */
package asset.cache

public data class QueryUploadStateByFid(
  public val uploadState: String?,
) {
  public override fun toString(): String = "QueryUploadStateByFid(upload_state=$uploadState)"
}
