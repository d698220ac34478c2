/*
 * Wraps the cloud-drive video endpoints in suspend calls that return Result instead of throwing
 * for request errors. Each remote call sends its parameters through CloudDriveRequest, requires
 * HTTP 200, and decodes the body into a BaseResponse envelope. It then requires code 0, status 200
 * and non-null data before decoding that data into the endpoint's own response type. Most of the
 * JSON decoding is moved to Dispatchers.Default. The series call also links every decoded tab to
 * its parent tab.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.ParentDirInfoResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.PlayListInfoResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.request.CloudDriveRequest
import jsonstore.primaryStore as jsonAs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

object CloudDriveVideoService {

    /**
     * 查询网盘视频列表
     *
     * @param queryParams 查询的参数列表
     *
     * @return 返回查询结果
     */
    suspend fun requestVelteFenList(
        queryParams: Map<String, String>
    ): Result<PlayListInfoResponse> {

        // The query parameters are passed to fetch unchanged, so any paging or folder keys must
        // already be in the map.
        val httpResponse = CloudDriveRequest
            .fetch("/2/clouddrive/file/current/list", queryParams)

        // A non-200 reply fails with the recorded transport error, or with a bare Exception when
        // none was recorded.
        if (httpResponse.httpCode != 200) {
            return Result.failure(httpResponse.error ?: Exception())
        }

        // A missing body gives a null envelope here, and the check below turns that into a
        // failure.
        val baseResponse = withContext(Dispatchers.Default) {
            httpResponse.jsonData?.let { jsonAs.decodeFromString(BaseResponse.serializer(), it) }
        }

        val map = ArrayList<String>()

        // A reply fails unless the envelope exists, reports code 0 and status 200, and carries
        // data; with no envelope, the message reads "null".
        if (baseResponse == null
            || baseResponse.code != 0
            || baseResponse.status != 200
            || baseResponse.data == null
        ) {
            return Result.failure(Throwable("request error message: ${baseResponse?.message}"))
        }

        // The data element is decoded a second time, this time into the list type.
        val playListInfoResponse = withContext(Dispatchers.Default){
            jsonAs.decodeFromJsonElement(PlayListInfoResponse.serializer(), baseResponse.data)
        }

        // metaData sits on the envelope, not inside data, so it is copied over by hand.
        playListInfoResponse.metaData = baseResponse.metaData

        return Result.success(playListInfoResponse)
    }

    /**
     * 查询本地内容对应的网盘的信息
     *
     * @param queryParams 本地内容对应的请求参数
     *
     * @return 返回查询结果
     */
    suspend fun requestLocalPlayList(
        queryParams: Map<String, String>
    ): Result<LocalPlayList> {
        // The fully qualified name is needed because an unqualified call would resolve to this
        // member and recurse into itself.
        return withContext(Dispatchers.Default) {
            com.bririlin.kmp.kmp_clouddrive.api.requestLocalPlayList(queryParams)
        }

    }

    /**
     * Follows the same steps as the list request but copies no metaData.
     */
    suspend fun requestFileInfo(
        queryParams: Map<String, String>
    ): Result<ParentDirInfoResponse> {

        val httpResponse = CloudDriveRequest
            .fetch("/1/clouddrive/file/info", queryParams)

        if (httpResponse.httpCode != 200) {
            return Result.failure(httpResponse.error ?: Exception())
        }

        val baseResponse = withContext(Dispatchers.Default) {
            httpResponse.jsonData?.let { jsonAs.decodeFromString(BaseResponse.serializer(), it) }
        }


        if (baseResponse == null
            || baseResponse.code != 0
            || baseResponse.status != 200
            || baseResponse.data == null
        ) {
            return Result.failure(Throwable("request error message: ${baseResponse?.message}"))
        }

        val response = withContext(Dispatchers.Default){
            jsonAs.decodeFromJsonElement(ParentDirInfoResponse.serializer(), baseResponse.data)
        }

        return Result.success(response)
    }

    /**
     * 查询视频相关的剧集列表
     *
     * @param tabInfo 剧集列表对应的父级剧集对象
     * @param queryParams 请求体参数
     *
     * @return 返回查询结果
     */
    suspend fun requestSeriesTabList(
        tabInfo: TabInfo?,
        queryParams: Map<String, JsonElement>
    ): Result<TabListInfo> {
        // The map becomes a JSON object, and its bytes are UTF-8, which matches the charset in the
        // header.
        val jsonBody = (jsonAs.encodeToString(
            MapSerializer(String.serializer(), JsonElement.serializer()),
            queryParams
        )).encodeToByteArray()

        val httpResponse = CloudDriveRequest.postPath(
            path = "/1/clouddrive/series/tab/list",
            body = jsonBody,
            headers = mapOf(
                "Content-Type" to "application/json; charset=utf-8"
            )
        )

        if (httpResponse.httpCode != 200) {
            return Result.failure(httpResponse.error ?: Exception())
        }

        // Unlike the other methods, this decode runs on the caller's dispatcher.
        val baseResponse = httpResponse.jsonData?.let { jsonAs.decodeFromString(BaseResponse.serializer(), it) }


        if (baseResponse == null
            || baseResponse.code != 0
            || baseResponse.status != 200
            || baseResponse.data == null
        ) {
            // Here the failure text also reports the envelope code and status.
            return Result.failure(
                Throwable(
                    "request error, code: ${baseResponse?.code}, " +
                        "message: ${baseResponse?.message}, status: ${baseResponse?.status}"
                )
            )
        }

        val tabList = withContext(Dispatchers.Default) {
            val tabListInfo = jsonAs.decodeFromJsonElement(TabListInfo.serializer(), baseResponse.data)

            // The decoded tab tree is changed in place before it is returned.
            setParentTabIds(tabInfo, tabListInfo.tabs)

            //返回剧集数据对象
            tabListInfo
        }

        return Result.success(tabList)
    }

    /**
     * 设置剧集列表项对应的父级剧集列表项ID
     *
     * @param parentTab 剧集列表项对应的父级剧集对象
     * @param subTabList 剧集列表项对应的子级剧集列表
     */
    private fun setParentTabIds(
        parentTab: TabInfo?,
        subTabList: List<TabInfo>?
    ): Boolean {

        // The walk is depth-first. For example, under tabInfo "a", child B gets "a" and B's subtab
        // C gets B's tabId. A null tabInfo leaves top-level tabs with null. The return value is
        // always false.
        if (subTabList == null) {
            return false
        }

        for (tab in subTabList){
            tab.parentTabId = parentTab?.tabId

            setParentTabIds(
                parentTab = tab,
                subTabList = tab.subTabs
            )
        }

        return false
    }
}
