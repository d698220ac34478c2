/*
 * Declares the asset and file HTTP endpoints as a Ktorfit service interface, so a Ktorfit instance
 * can build the calls, plus the base URL those relative paths resolve against. Each operation
 * follows the same shape: a POST to a fixed relative path, a JSON content-type header, the chid
 * value as a query parameter, a map body and optional per-call headers. Callers build the body map
 * and headers themselves, then await a KtorfitResponse wrapping a Response of the model type for
 * that call. The host comes from AssetHostProvider when baseUrl is read, and the paths only make
 * sense once joined onto that URL.
 */
package com.bririlin.scank.request

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.feature.asset.model.AssetFixFolderData
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.model.SimilarAssetsData
import com.bririlin.scank.feature.asset.model.SourceCountBean
import com.bririlin.scank.feature.asset.model.TaskInfoData
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import de.jensklingenberg.ktorfit.http.Body
import de.jensklingenberg.ktorfit.http.HeaderMap
import de.jensklingenberg.ktorfit.http.Headers
import de.jensklingenberg.ktorfit.http.POST
import de.jensklingenberg.ktorfit.http.Query
import de.jensklingenberg.ktorfit.http.RequestType
import io.ktor.http.content.OutgoingContent
import model.AssetInfo2

/**
 * Every method here is a suspend function, so it must be called from a coroutine. Each one differs
 * from the others only in its path and in the model type inside Response, such as a single
 * AssetItem, a list of AssetItem or AssetFixFolderData, AssetInfo2, AssetResponse,
 * SourceCountBean, SimilarAssetsData or TaskInfoData. The body is typed as Map<String, Any?> but
 * marked with RequestType(OutgoingContent::class), which tells Ktorfit to run it through a
 * converter into OutgoingContent rather than sending the map as is. Keys and values are not
 * checked here, so a wrong field name only shows up in the server's reply. The headers parameter
 * defaults to an empty map, so callers may leave it out; any entries given are added next to the
 * fixed Content-Type header.
 */
interface AssetRequestService {

    /** 添加文件 */
    @POST("api/qmWAqnZ0zgh7HAh/dPi4485JtGvQ5OJ")
    @Headers("Content-Type: application/json")
    suspend fun requestAddFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 添加文件目录 */
    @POST("api/qmWAqnZ0zgh7HAh/Ae50vwZHeUrwPKT")
    @Headers("Content-Type: application/json")
    suspend fun requestAddFileDir(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 将文件添加进资产 */
    @POST("api/K0lNv1MUqGbGLGX/P4juv8hDcXOgNLx")
    @Headers("Content-Type: application/json")
    suspend fun requestAddFileToAsset(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 通用导出 */
    @POST("api/5bv83qLYokFOcHIK/Z6wCYgqOqenWNzjr")
    @Headers("Content-Type: application/json")
    suspend fun requestCommonExport(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 复制文件 */
    @POST("api/qmWAqnZ0zgh7HAh/UXUg2wKnOnSKcvn")
    @Headers("Content-Type: application/json")
    suspend fun requestCopyFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 删除文件 */
    @POST("api/qmWAqnZ0zgh7HAh/KmdoIHkCJAuOzH5")
    @Headers("Content-Type: application/json")
    suspend fun requestDeleteFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 删除页 */
    @POST("api/qmWAqnZ0zgh7HAh/ES1cTMKvtUniU72")
    @Headers("Content-Type: application/json")
    suspend fun requestDeletePage(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetResponse>>

    /** 修复文件夹 */
    @POST("api/qmWAqnZ0zgh7HAh/OxJjzmJgDSMMo6j")
    @Headers("Content-Type: application/json")
    suspend fun requestFixFolder(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<List<AssetFixFolderData>>>

    /** 标记使用 */
    @POST("api/qmWAqnZ0zgh7HAh/aikdPyLibTr81mp")
    @Headers("Content-Type: application/json")
    suspend fun requestMarkUsage(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 合并文件 */
    @POST("api/qmWAqnZ0zgh7HAh/f8BVG7gGDVDHjbE")
    @Headers("Content-Type: application/json")
    suspend fun requestMergeFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 修改资产图片 */
    @POST("api/qmWAqnZ0zgh7HAh/e2oaJIMLsriPP6D")
    @Headers("Content-Type: application/json")
    suspend fun requestModAssetPic(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 编辑资产信息 */
    @POST("api/qmWAqnZ0zgh7HAh/RgXIcafLFUNUKL4")
    @Headers("Content-Type: application/json")
    suspend fun requestModifyAssetInfo(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 编辑标签信息 */
    @POST("api/qmWAqnZ0zgh7HAh/LHosIOvlv7UvIaL")
    @Headers("Content-Type: application/json")
    suspend fun requestModifyTags(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 移动文件 */
    @POST("api/qmWAqnZ0zgh7HAh/tzaM7zEY53taI47")
    @Headers("Content-Type: application/json")
    suspend fun requestMoveFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 移动分类文件 */
    @POST("api/qmWAqnZ0zgh7HAh/ihG80yEIMko5gjz")
    @Headers("Content-Type: application/json")
    suspend fun requestMoveTabFile(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 查询分页信息 */
    @POST("api/qmWAqnZ0zgh7HAh/5cpB61qDsPb8fVv")
    @Headers("Content-Type: application/json")
    suspend fun requestPageQueryData(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetResponse>>

    /** 查询文件详情 */
    @POST("api/qmWAqnZ0zgh7HAh/YlhjDh84bpFXDGj")
    @Headers("Content-Type: application/json")
    suspend fun requestQueryDetail(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<List<AssetItem>>>

    /** 查询文件详情 V2 */
    @POST("api/qmWAqnZ0zgh7HAh/URfeZX6rZ3MkCSvn")
    @Headers("Content-Type: application/json")
    suspend fun requestQueryDetailV2(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 资产来源数目查询 */
    @POST("api/qmWAqnZ0zgh7HAh/Y8wDKS97TC11DD5")
    @Headers("Content-Type: application/json")
    suspend fun requestQuerySourceFilter(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<SourceCountBean>>

    /** 从资产删除文件 */
    @POST("api/K0lNv1MUqGbGLGX/wgOsnxfXm537ipK")
    @Headers("Content-Type: application/json")
    suspend fun requestRemoveFileFromAsset(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /** 查找相似资产 */
    @POST("api/qmWAqnZ0zgh7HAh/K4gegGOSmHnHGvQ")
    @Headers("Content-Type: application/json")
    suspend fun requestSimilarAssets(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<SimilarAssetsData>>

    /** 补充图片 */
    @POST("api/qmWAqnZ0zgh7HAh/VhwTbdWDd1WpFr6")
    @Headers("Content-Type: application/json")
    suspend fun requestSupplyPic(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetItem>>

    /** 任务信息 */
    @POST("api/qmWAqnZ0zgh7HAh/jr3jeUggki8b7aC")
    @Headers("Content-Type: application/json")
    suspend fun requestTaskInfo(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<TaskInfoData>>

    /** 从资产解绑文件 */
    @POST("api/K0lNv1MUqGbGLGX/h7oj88e7utBiPeq")
    @Headers("Content-Type: application/json")
    suspend fun requestUnbindFileFromAsset(
        @Query("chid") chid: String,
        @Body @RequestType(OutgoingContent::class) body: Map<String, Any?>,
        @HeaderMap headers: Map<String, String> = emptyMap(),
    ): KtorfitResponse<Response<AssetInfo2>>

    /**
     * Keeping baseUrl in the companion lets code that builds the Ktorfit instance read it without
     * an AssetRequestService object. It stays next to the relative paths it must match. Changing
     * the path layout or the host source means keeping this value and every annotated path
     * consistent.
     */
    companion object {
        // The getter has no backing field, so each read calls AssetHostProvider.instance again and
        // reflects whatever host it holds at that moment. The trailing slash is added because the
        // annotated paths have no leading slash and Ktorfit expects a base URL that ends in one.
        // For example, a host value of h gives baseUrl h/, and requestAddFile then resolves to
        // h/api/ followed by its path segments. A host that already ends in a slash yields two
        // slashes here, since nothing trims it.
        val baseUrl: String
            get() = AssetHostProvider.instance.host + "/"
    }
}
