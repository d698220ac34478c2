package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kw1.h_2

/**
 * Passes the decoded response through unchanged; a null callback makes this a no-op.
 */
fun notifyAddFileToAssetSuccess(callBack: ValueCallback2<Response<h_2>>?, data: Response<h_2>) {
    callBack?.onReceiveValue(data)
}
