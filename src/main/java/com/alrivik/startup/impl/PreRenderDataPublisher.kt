/*
 * Publishes each report both to the pre-rendered web page, as an app-state script wrapping {key:
 * data}, and to an expiring cache under that key.
 */
package com.alrivik.startup.impl

import app.state.AppStateBridge
import app.state.ExpiringCache2
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import app.event2.EventReporter

import org.json.JSONObject

class PreRenderDataPublisher : EventReporter {
    override fun report(key: String, data: Map<String, *>) {
        val json = JSONObject(data)
        try {
            val script = JSONObject().apply {
                put(key, json)
            }
            CameraWebPreRenderManager.getInstance().injectScript(
                AppStateBridge.buildAppStateScript(script.toString()), false
            )
            // The cache write runs only after injection succeeds; an exception in either step is
            // swallowed.
            ExpiringCache2.getInstance().put(key, json)
        } catch (e: Exception) {
        }
    }

}
