/*
 * Passes the table name asset_detail_cache to the given callback, once per call.
 */
package asset.cache

class AssetDetailCacheSource(

) : ((String) -> Unit) -> Unit {
    override fun invoke(emit: (String) -> Unit) {
        emit("asset_detail_cache")
    }

}
