package com.bririlin.scank.feature.asset.handler

/**
 * Answer of an asset query in text form (QueryAssetsApiV2.requestAssetsAsJson): the json text with
 * the server's code and message, or an error text.
 */
abstract class StringResultCallback {

    abstract fun onSuccess(data: String, code: Int, msg: String?)

    abstract fun onError(error: String, code: Int, msg: String?)
}
