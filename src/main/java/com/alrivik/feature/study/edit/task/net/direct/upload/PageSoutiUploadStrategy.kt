/*
 * Points the single-image endpoint at a search host and ignores request options. The v3 or v1 path
 * is chosen by the same flag as in DirectUploadStrategy.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import app.cms.PelreTo as AppSettings
import photo.upload.RequestOptions2 as RequestOptions

class PageSoutiUploadStrategy : DirectUploadStrategy() {

    override fun getUploadUrl(options: RequestOptions?): String {
        val useV3API = AppSettings.getBoolean("cms_use_v3_token_check_api", true)
        val api = if (useV3API) {
            "/api/photo/v3/img/bytes"
        } else {
            "/api/photo/v1/img/bytes"
        }
        if (CameraDevSettings.isPubEnv()) {
            return "https://staging-search.example$api"
        }
        // The default applies when the setting is absent; only an explicitly empty value switches
        // to the primary host.
        val host = AppSettings.getString("cms_use_study_new_url_host", "https://search-api.example")!!
        if (host.isEmpty()) {
            return "https://api-primary.example$api"
        }
        // Only whether the setting is filled in matters; the fixed host is used either way
        return "https://search-api.example$api"
    }
}
