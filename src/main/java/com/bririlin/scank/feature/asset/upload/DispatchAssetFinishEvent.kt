/*
 * Sends the add-asset-finish event with the given parameters through the shared sender instance.
 */
package com.bririlin.scank.feature.asset.upload

import app.deeplink2.JsEventSender2

internal fun dispatchAssetFinishEvent(eventParams: Map<String, Any>) {
    JsEventSender2.instance.sendEvent("EVT_Global_Add_Asset_Finish", eventParams)
}
