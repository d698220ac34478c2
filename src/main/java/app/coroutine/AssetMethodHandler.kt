/*
 * Routes a method name and its argument map to the asset handler that serves it, and returns
 * whether the name was recognised. The arguments are copied into a fresh mutable map first, so
 * handlers can change them without touching the caller's map. Each recognised branch passes the
 * shared AssetMethodResult on to exactly one handler, which replies on it. The exceptions are
 * commonRequest, which replies with an error itself or through AssetRequestCallback, and
 * retryUploadAsset, which replies directly.
 */
package app.coroutine

import app.network2.RequestIdGenerator
import com.bririlin.scank.feature.asset.handler.AddFileDirApi
import com.bririlin.scank.feature.asset.handler.CopyAssetApi
import com.bririlin.scank.feature.asset.handler.DeleteAssetsApi
import com.bririlin.scank.feature.asset.handler.FileThumbnailPicIdApi
import com.bririlin.scank.feature.asset.handler.MergeAssetsDetailApi
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.asset.handler.MoveAssetApi
import com.bririlin.scank.feature.asset.handler.MoveAssetTabApi
import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi
import com.bririlin.scank.feature.asset.handler.QueryAssetsApiV2
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi
import com.bririlin.scank.feature.asset.handler.QuerySourceCountApi
import com.alrivik.feature.selsara.api.FlutterResponse
import com.bririlin.scank.feature.asset.request.AssetHostProvider
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.request.CommonRequestManager

@Suppress("UNCHECKED_CAST")
class AssetMethodHandler {

    /**
     * Returns true for every listed name, even when the reply comes later or is an error. Any
     * other name returns false, and nothing is replied.
     */
    fun handleMethodCall(methodName: String, arguments: Map<String, Any?>?, result: AssetMethodResult):Boolean {
        // A null arguments map becomes an empty one, so every handler receives a non-null map.
        val args: MutableMap<String, Any?> = arguments?.toMutableMap() ?: mutableMapOf()
        when (methodName) {
            "commonRequest" -> {
                // A new id is taken on every commonRequest call, including one that is then
                // rejected for a missing path.
                var requestId = RequestIdGenerator.next()
                val path = args["path"]?.toString()
                // A missing or empty path gets an error reply, and no request is made.
                if (path.isNullOrEmpty()) {
                    result.reply(FlutterResponse.getError("path is null"))
                } else {
                    val rawParams: MutableMap<String, Any?> = mutableMapOf()
                    // A params value that is absent or is not a map is treated as no parameters.
                    val rawParamsMap = args["params"] as? Map<*, *> ?: emptyMap<Any, Any>()
                    // Keys are turned into strings and null keys are dropped, so {1: "a", null:
                    // "b"} becomes {"1": "a"}. Values, including null ones, are copied as they
                    // are.
                    for ((key, value) in rawParamsMap) {
                        if (key != null) {
                            rawParams[key.toString()] = value
                        }
                    }
                    // The host is read from AssetHostProvider at call time. The response text or
                    // the failure message reaches result through AssetRequestCallback.
                    CommonRequestManager.requestAsyncJson(
                        requestId,
                        AssetHostProvider.instance.getHost(),
                        path,
                        rawParams as MutableMap<String, Any>,
                        AssetRequestCallback(result)
                    )
                }
                return true
            }
            "queryAssetsV2" -> {
                QueryAssetsApiV2.instance.requestAssetsAsMap(args, result)
                return true
            }
            "queryAssetDetail" -> {
                QueryAssetDetailApi.request(args, result)
                return true
            }

            "mergeAssets" -> {
                // The unchecked casts to MutableMap<String, Any> here and below only change the
                // static type; any null values stay in the map.
                MergeAssetsDetailApi.request(args as MutableMap<String, Any>, result)
                return true
            }

            "getThumbnailPath" -> {
                FileThumbnailPicIdApi.instance.request(args as MutableMap<String, Any>, result)
                return true
            }

            "updateAssetViewTime" -> {
                QueryAssetDetailApi.updateAssetViewTime(args, result)
                return true
            }

            "deleteAssets" -> {
                DeleteAssetsApi.instance.deleteFiles(args, result)
                return true
            }

            "moveAsset" -> {
                MoveAssetApi.moveAsset(args as MutableMap<String, Any>, result)
                return true
            }

            "copyAsset" -> {
                CopyAssetApi.request(args as MutableMap<String, Any>, result)
                return true
            }

            "addFileDir" -> {
                AddFileDirApi.request(args as MutableMap<String, Any>, result)
                return true
            }

            "moveAssetTab" -> {
                MoveAssetTabApi.moveAssetTab(args as MutableMap<String, Any>, result)
                return true
            }

            "queryFixFolder" -> {
                QueryFixFolderApi.instance.request(args, result)
                return true
            }

            "modAssetInfo" -> {
                ModAssetInfoApi.requestMethod(args, result)
                return true
            }

            "querySourceCount" -> {
                QuerySourceCountApi.requestMethod(args, result)
                return true
            }

            "retryUploadAsset" -> {
                // The success reply, carrying an empty map, is sent as soon as addRetryTask
                // returns.
                AssetIncreaseManager.getInstance().addRetryTask(true)
                result.reply(FlutterResponse.getSucResp(emptyMap<String, Any>()))
                return true
            }

        }
        return false
    }
}
