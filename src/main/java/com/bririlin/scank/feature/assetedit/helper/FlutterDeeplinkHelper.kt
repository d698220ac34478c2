/*
 * Builds links that open a Flutter page to copy or move the asset held in AssetEditState. Both
 * methods take assetInfo and folderType from the state and fill a map with the target folder id,
 * the source parent id, the source fid and fixed entry markers. They then copy the map, add an
 * immerse view mode, and append it as URL-encoded JSON in qk_params. The two methods differ only
 * in the base link and in the key for tabSource: "tabSource" for copy and "sourceTabSource" for
 * move.
 */
package com.bririlin.scank.feature.assetedit.helper

import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi
import com.bririlin.scank.feature.assetedit.AssetEditState
import app.config2.defaultJson
import app.config2.toJsonString
import kotlinx.serialization.encodeToString
import java.net.URLEncoder

object FlutterDeeplinkHelper {
    private const val COPY_DEEP_LINK =
        "https://www.scanapp.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=sub_file_dir"
    private const val MOVE_DEEP_LINK =
        "https://www.scanapp.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=move_root_page"

    fun getAssetCopyDeepLink(
        state: AssetEditState,
        folderName: String?,
        isCopy: Boolean,
        enablePhotoOrganize: Boolean
    ): String {
        // With no asset there is nothing to route, so the caller gets an empty string instead of a
        // link.
        val asset = state.assetInfo ?: return ""
        val tabSource = asset.tabSource
        val folderType = state.folderType
        val params = mutableMapOf<String, Any?>().apply {
            // The target folder id is resolved from the asset's own tab source.
            put("fid", QueryFixFolderApi.instance.resolveFolderId(tabSource))
            put("fileName", folderName)
            put("isGridView", false)
            put("isFromEdit", false)
            // isMove is always the negation of isCopy, so exactly one of the two is true even in
            // this copy link.
            put("isMove", !isCopy)
            put("isCopy", isCopy)
            put("folderType", folderType)
            put("tabSource", tabSource)
            put("isEnablePhotoOrganize", enablePhotoOrganize)
            put("scan_king_tab", "home")
            put("entry", "screen_export")
            put("from_export", "0")
            put("source", "assets_screen_record")
            put("sourceParentId", asset.parentId)
            val sourceFidList = mutableListOf<String?>()
            // The list always holds one entry and the fid may be null, so sourceFid encodes as
            // ["abc"] or [null].
            sourceFidList.add(asset.fid)
            // 源文件 fid 列表以 JSON 字符串传递
            put("sourceFid", defaultJson().encodeToString(sourceFidList))
        }
        // 在参数副本上追加沉浸式展示配置
        val routeParams = mutableMapOf<String, Any?>().apply {
            putAll(params)
            put("flutter_view_mode", mapOf("immerse" to true))
        }
        // The JSON is URL-encoded before being appended, then placed after the
        // constant link's existing query.
        return COPY_DEEP_LINK + "&qk_params=${URLEncoder.encode(routeParams.toJsonString(), "UTF-8")}"
    }

    /**
     * Same parameters as the copy link, except that the asset's tab source goes under
     * "sourceTabSource".
     */
    fun getAssetMoveDeepLink(
        state: AssetEditState,
        folderName: String?,
        isCopy: Boolean,
        enablePhotoOrganize: Boolean
    ): String {
        val asset = state.assetInfo ?: return ""
        val tabSource = asset.tabSource
        val folderType = state.folderType
        val params = mutableMapOf<String, Any?>().apply {
            put("fid", QueryFixFolderApi.instance.resolveFolderId(tabSource))
            put("fileName", folderName)
            put("isGridView", false)
            put("isFromEdit", false)
            put("isMove", !isCopy)
            put("isCopy", isCopy)
            put("folderType", folderType)
            put("sourceTabSource", tabSource)
            put("isEnablePhotoOrganize", enablePhotoOrganize)
            put("scan_king_tab", "home")
            put("entry", "screen_export")
            put("from_export", "0")
            put("source", "assets_screen_record")
            put("sourceParentId", asset.parentId)
            val sourceFidList = mutableListOf<String?>()
            sourceFidList.add(asset.fid)
            // 源文件 fid 列表以 JSON 字符串传递
            put("sourceFid", defaultJson().encodeToString(sourceFidList))
        }
        // 在参数副本上追加沉浸式展示配置
        val routeParams = mutableMapOf<String, Any?>().apply {
            putAll(params)
            put("flutter_view_mode", mapOf("immerse" to true))
        }
        // URLEncoder turns a space into "+" and {"fid":…} into %7B%22fid%22%3A…, so the JSON
        // survives as a single query value after "&".
        return MOVE_DEEP_LINK + "&qk_params=${URLEncoder.encode(routeParams.toJsonString(), "UTF-8")}"
    }
}
