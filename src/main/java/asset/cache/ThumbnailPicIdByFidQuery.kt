/*
 * Holds one nullable supply_3 value; toString labels it QueryThumbnailPicIdByFid.
 */
package asset.cache

data class ThumbnailPicIdByFid(
    val supply_3: String?
) {
    override fun toString(): String = "QueryThumbnailPicIdByFid(supply_3=$supply_3)"
}
