/*
 * Starts child spans for an asset upload and a local asset update. Before passing the caller's map
 * on, each one writes the current account uid into it, or an empty string when there is no uid.
 * The map is changed in place.
 */
package app.trace

import account.AccountFacade
import trace.Tracer

object AssetTrace {

    fun traceAssetUpload(trace: Tracer, traceMap: MutableMap<String, String>) {
        traceMap["uid"] = AccountFacade.instance.getUid() ?: ""
        trace.startChildSpan("asset_add_asset", "asset_upload_oss", traceMap)
    }

    fun traceAssetUpdate(trace: Tracer, traceMap: MutableMap<String, String>) {
        traceMap["uid"] = AccountFacade.instance.getUid() ?: ""
        trace.startChildSpan("asset_update_localsql", "asset_add_asset", traceMap)
    }
}
