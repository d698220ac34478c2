/*
 * Serialises the brush config to JSON with a default Gson instance and passes it to the helper's
 * invokeNative under setBrushParam.
 */
package com.brarelor.canvas

import com.brarelor.canvas.brush.BrushConfig
import com.google.gson.GsonBuilder

class LNCanvasNativeHelperSetBrushParamsRunnable(
    private val config: BrushConfig,
    private val helper: LNCanvasNativeHelper
) : Runnable {
    override fun run() {
        val json = GsonBuilder().create().toJson(config)
        helper.invokeNative("setBrushParam", json)
    }
}
