package asset.cache

import functions.BooleanCallback

/**
 * Reports the affected table name "asset_cache" to the given callback.
 */
class AssetCacheTableEmitter : BooleanCallback {
    override fun invoke(p1: Any): Any
        { val p = p1 as BooleanCallback; p("asset_cache"); return Unit }
}
