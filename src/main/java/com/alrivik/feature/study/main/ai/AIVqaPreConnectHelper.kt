/*
 * Warms up a connection to the AI camera host by reading it from remote config off the main thread
 * and registering one preconnection with UnetManager.
 */
package com.alrivik.feature.study.main.ai

import com.uc.base.net.unet.impl.UnetManager
import com.uc.sdk.cms.CMSService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

object AIVqaPreConnectHelper {

    private val scope = MainScope()

    fun preConnect() {
        scope.launch(AppDispatchers.io) {
            val host = CMSService.getInstance().getParamConfig("cd_ai_camera_preconnect_host", "https://aicam.example")
            // If the config lookup returns null, no preconnection is made.
            host?.let {
                UnetManager.getInstance().addPreconnection(it, 1)
            }
        }
    }
}
