/*
 * Callback for audit results keyed by chid; the default ignores them.
 */
package com.brarelor.canvas.request

import org.json.JSONObject

interface CanvasImageRequestListener {

    fun onResult(chid: String, json: JSONObject?) {

    }

}
