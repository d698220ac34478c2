/*
 * Holds a single nullable ext value; toString labels it QueryExtFromLocalFid.
 */
package asset.cache

data class ExtFromLocalFidQuery(
    val ext: String?
) {
    override fun toString(): String = "QueryExtFromLocalFid(ext=$ext)"
}
