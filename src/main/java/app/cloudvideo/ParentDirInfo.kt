/*
 * Carries a total, a parent id and an update time, each defaulting to null.
 */
package app.cloudvideo

data class ParentDirInfo(
    val total: Int? = null,
    val parentFid: String? = null,
    val updatedAt: Long? = null
)
