/*
 * Keeps a shared map from asset id to a local file path and builds the URL that opens an asset's
 * detail page. Callers record paths with cachePath, and applyCachedPaths later copies each usable
 * cached path onto matching items; clearPathCache empties the map. useOriginPath decides which
 * item field receives the path and the showOrigin value in the URL. buildDetailUrl turns the edit
 * state into a JSON parameter map, URL-encodes it and appends it to a fixed base URL.
 */
package com.bririlin.scank.feature.asset.handler

import app.files.FileServiceHolder
import app.files.fromPath
import app.config2.toJsonString
import app.network2.FileUtils2
import java.net.URLEncoder
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.AssetEditState

object AssetDetailUrls {

    /**
     * Values may be null, and the map is shared by every caller of this object.
     */
    private val pathCache = mutableMapOf<String, String?>()

    /**
     * When true, applyCachedPaths writes originPath instead of detailPath, and the URL carries
     * showOrigin=1.
     */
    var useOriginPath: Boolean = false

    @JvmStatic
    fun clearPathCache() = pathCache.clear()

    @JvmStatic
    fun applyCachedPaths(list: List<AssetItem>?) {
        if (pathCache.isEmpty() || list.isNullOrEmpty()) return
        list.forEach { info ->
            val key = if (info.fid.isNullOrEmpty()) info.localFid else info.fid
            val path = pathCache[key]
            if (!path.isNullOrEmpty()) {
                try {
                    FileUtils2.resolvePath(path)
                    // Only a cached file that exists and is not empty is applied.
                    if (FileServiceHolder.provider.detailOf(fromPath(path))
                            ?.let { it.size > 0 } == true) {
                        if (useOriginPath) info.originPath = path else info.detailPath = path
                    }
                } catch (_: Throwable) {}
            }
        }
    }

    @JvmStatic
    fun cachePath(fid: String?, path: String?) {
        // A null fid is ignored; a null path is stored, but applyCachedPaths skips it.
        if (fid == null) return; pathCache[fid] = path
    }

    fun buildDetailUrl(state: AssetEditState): String {
        // With no asset info, the result is an empty string.
        val info = state.assetInfo ?: return ""
        val params = mutableMapOf<String, Any?>(
            "localFid" to info.localFid,
            "fid" to info.fid,
            "parentId" to info.parentId,
            "fileName" to info.fileName,
            "entry" to "asset_detail",
            "file_entry" to info.source,
            "backHome" to "0",
            "hideDelete" to "0",
            "scrollEnd" to "0",
            "onlySelectMode" to "1",
            "tagsString" to "",
            "direct_detail" to "0",
            "ext" to info.ext,
            "uploadState" to info.uploadState,
            "sub_file_cnt" to info.nnSubFileCnt.toString(),
            "folderType" to state.folderType.toString(),
            "riskType" to "0",
            "showOrigin" to if (useOriginPath) "1" else "0",
            "onlyUseCacheData" to "1",
        )

        // The nested map is added to a copy, so it serializes as a JSON object inside the params.
        val finalParams = params.toMutableMap().apply {
            put("flutter_view_mode", mapOf("immerse" to true))
        }
        // The JSON is URL-encoded, so the params appear escaped after qk_params.
        val paramsJson = URLEncoder.encode(finalParams.toJsonString(), "UTF-8")
        val detailUrl = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=document_detail&window_tag=camera_asset&replace_window=true"
        // The resulting URL always has replace_window=false.
        return detailUrl.replace("replace_window=true", "replace_window=false") + "&qk_params=" + paramsJson
    }

}
