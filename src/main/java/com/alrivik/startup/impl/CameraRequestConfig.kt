/*
 * Gives camera asset requests their enable flag and host; the host comes from the first check that
 * applies, in the order written.
 */
package com.alrivik.startup.impl

import android.text.TextUtils

import cms.PelreTo
import com.bririlin.scank.feature.asset.request.AssetRequestConfig
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.model.SettingFlags

class CameraRequestConfig : AssetRequestConfig {

    override fun isEnabled(): Boolean {
        return SettingFlags.getBoolean("camera_config_4_test_pub_env", false)
    }

    override fun getHost(): String {
        if (CameraDevSettings.isPubEnv()) {
            return "https://staging.example"
        }
        val host = PelreTo.getString("cms_camera_main_url_host", null)
        // A null or empty remote host falls through to the boolean below, which picks the new host
        // when unset.
        if (!TextUtils.isEmpty(host)) {
            return host!!
        }
        val isNewHost = PelreTo.getBoolean("cms_use_camera_new_url_host", true)
        return if (isNewHost) {
            "https://main-api.example"
        } else {
            "https://legacy-api.example"
        }
    }
}
