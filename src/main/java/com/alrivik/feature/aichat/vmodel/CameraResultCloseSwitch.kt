/*
 * Exposes a CMS parameter as a Boolean function that is true only when the value is "1", with the
 * "0" default giving false.
 */
package com.alrivik.feature.aichat.vmodel

import com.bririlin.kmp.base.cms.CMSService

class CameraResultCloseSwitch : () -> Boolean {

    /**
     * 相机AI页签结果页是否强制关闭窗口
     */
    override fun invoke(): Boolean =
        CMSService.getParamConfig("cms_camera_ai_tab_result_page_force_close_window", "0") == "1"
}
