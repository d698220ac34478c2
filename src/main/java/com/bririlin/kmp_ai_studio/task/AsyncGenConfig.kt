/*
 * Holds the async generation task switch, read once when the object initializes.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp.base.cms.CMSService

/**
 * 异步生成任务配置
 */
object AsyncGenConfig {
    var asyncGenTaskEnabled: Boolean = true
        private set

    init {
        // Any value other than "1" turns async generation off.
        asyncGenTaskEnabled = CMSService.getParamConfig("cms_as_gen_task_async", "1") == "1"
    }
}
