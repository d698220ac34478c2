/*
 * One CMS redirect rule, filled by fastjson: URL fragments and host-and-path entries to intercept,
 * plus the forward target.
 */
package com.alrivik.feature.mellazo2.redirect

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MellaZoUrlRedirectCmsData : BaseCMSBizData() {

    @JSONField(name = "name")
    var name : String? = null

    @JSONField(name = "intercept_urls")
    var interceptUrls : List<InterceptUrl>? = null

    @JSONField(name = "intercept_hosts")
    var interceptHosts : List<InterceptHost>? = null

    /**
     * Filled from the JSON key forward_url; the matcher returns the whole rule, and this target is
     * not read there.
     */
    @JSONField(name = "forward_url")
    var redirectUrl: String? = null

    @Keep
    class InterceptUrl {
        @JSONField(name = "url")
        var url : String? = null
    }

    @Keep
    class InterceptHost {
        /**
         * Read from the JSON key host, though the field is named url.
         */
        @JSONField(name = "host")
        var url : String? = null
    }
}
