/*
 * Holds one nullable supply_3 value; toString labels it QueryThumbnailPicIdByLocalFid.
 */
package asset.cache

data class ThumbnailPicIdByLocalFid(
    val supply_3: String?
) {
    override fun toString(): String = "QueryThumbnailPicIdByLocalFid(supply_3=$supply_3)"
}
