package com.bririlin.scank.feature.asset.handler

import app.deeplink2.DeepLinkFacade
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.request.Response
import kw1.h_2

fun notifyMarkUsageSuccess(callBack: ValueCallback2<Response<h_2>>?, data: Response<h_2>) {
    // The global usage-state event is sent before the callback runs, even when the callback is
    // null.
    DeepLinkFacade.sendEvent("UCEVT_Global_AssetUsageStateChange", emptyMap())
    callBack?.onReceiveValue(data)
}
