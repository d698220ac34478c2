package app.study.oss

import android.text.TextUtils
import cms.PelreTo
import com.uc.base.net.unet.impl.UnetManager

/**
 * 图像上传接口的网络预连接器
 */
object ImagePreconnector {
    /**
     * 为图像上传接口建立预连接
     * 主机地址优先取自CMS配置
     */
    @JvmStatic
    fun preconnectImageHost() {
        val unetManager: UnetManager = UnetManager.getInstance()
        // A non-empty CMS host wins over both built-in hosts; the switch is read only when it is
        // missing.
        val cmsCameraHost: String? = PelreTo.getString("cms_camera_main_url_host", null)
        val hostUrl: String
        if (!TextUtils.isEmpty(cmsCameraHost)) {
            hostUrl = cmsCameraHost!!
        } else {
            val switchUrlHost: Boolean = PelreTo.getBoolean("cms_use_camera_new_url_host", true)
            hostUrl = if (switchUrlHost) {
                "https://study-api-new.example"
            } else {
                "https://study-api-old.example"
            }
        }
        // Only the image-bytes upload path is preconnected, so the host must serve that path.
        unetManager.addPreconnection("$hostUrl/api/photo/v3/img/bytes", 1, false)
    }
}
