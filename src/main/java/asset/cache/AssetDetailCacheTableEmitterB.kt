package asset.cache

import functions.BooleanCallback

/**
 * Reports the affected table name "asset_detail_cache" to the given callback.
 */
class AssetDetailCacheTableEmitterB : BooleanCallback {
    override fun invoke(p1: Any): Any
        { val p = p1 as BooleanCallback; p("asset_detail_cache"); return Unit }
}
