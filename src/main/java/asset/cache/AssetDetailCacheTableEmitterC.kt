/*
 * Casts its argument to a BooleanCallback and calls it once with "asset_detail_cache", then
 * returns Unit.
 */
package asset.cache

import app.functions.BooleanCallback

class AssetDetailCacheTableEmitterC : BooleanCallback<Any, Any> {
    override fun invoke(p1: Any): Any
        { val p = p1 as BooleanCallback<Any?, Any?>; p("asset_detail_cache"); return Unit }
}
