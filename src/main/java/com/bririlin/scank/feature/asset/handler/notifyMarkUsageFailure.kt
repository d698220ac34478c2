package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kw1.h_2

/**
 * Null tells the caller the mark-usage request failed.
 */
fun notifyMarkUsageFailure(callBack: ValueCallback2<Response<h_2>>?) {
    callBack?.onReceiveValue(null)
}
