/*
 * Creates an AssetRequestService through createScankKtorfit, passing the caller's timeout, which
 * defaults to 30_000.
 */
package com.bririlin.scank.request

object AssetKtorfitServiceCreator {

    suspend fun createService(timeout: Long = 30_000) : AssetRequestService =
        createScankKtorfit(
            timeout = timeout
        ).createAssetRequestService()

}
