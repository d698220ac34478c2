/*
 * Resolves the host, comment, wst and resource base URLs from a chosen environment. Only
 * setEnvironment sets environmentSet, so until it is called, every getHostByKey call reads the
 * environment code from CMS and applies it again. Once it has been called, the stored hosts are
 * returned as they stand.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.cms.CMSService

object ServerConfig {



    private var host = "https://app.example" // 默认使用线上
    private var commentHost = "https://comments.app.example"
    private var wstHost = "https://app.example/v1/wsp"
    private var resourceHost = "https://resource.app.example"

    private var environmentSet = false // 标记环境是否已设置

    fun getHostByKey(key: String): String {
        if (!environmentSet) {
            // 如果环境未设置，尝试从CMS获取
            val envValue = CMSService.getParamConfig("cms_as_http_env", "3")
                .toString()
            // "1" selects TEST and "2" selects PRE, while "3" or any other value selects PROD.
            val environment = when (envValue) {
                "1" -> Environment.TEST
                "2" -> Environment.PRE
                "3" -> Environment.PROD
                else -> Environment.PROD
            }
            applyEnvironment(environment)
        }

        // Unrecognised keys fall back to the main host.
        return when (key) {
            "cms_as_host" -> host
            "cms_as_wst_host" -> wstHost
            "cms_as_commnet_host" -> commentHost
            "cms_as_resource_host" -> resourceHost
            else -> host
        }
    }

    fun setEnvironment(environment: Environment) {
        // The flag is set before applying, so later lookups skip the CMS environment check.
        environmentSet = true
        applyEnvironment(environment)
    }

    private fun applyEnvironment(environment: Environment) {
        when (environment) {
            Environment.TEST -> {
                host = "http://test.app.example"
                commentHost = "http://comments.test.app.example"
                wstHost = "http://test.app.example/v1/wsp"
                resourceHost = "https://resource.test.app.example"

            }
            Environment.PRE -> {
                host = "http://pre.app.example"
                commentHost = "https://comments.pre.app.example"
                wstHost = "http://pre.app.example/v1/wsp"
                resourceHost = "https://resource.pre.app.example"

            }
            // Production hosts are read from CMS, with the built-in values as defaults, so they
            // can change each time this branch runs.
            Environment.PROD -> {
                host = CMSService.getParamConfig("cms_as_host", "https://app.example").toString()
                commentHost = CMSService.getParamConfig("cms_as_cm_host", "https://comments.app.example").toString()
                wstHost = CMSService.getParamConfig("cms_as_wst_host", "https://app.example/v1/wsp").toString()
                resourceHost = CMSService.getParamConfig("cms_as_resource_host", "https://resource.app.example").toString()

            }
        }
    }
}
