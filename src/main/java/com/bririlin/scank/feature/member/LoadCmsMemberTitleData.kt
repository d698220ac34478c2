/*
 * Reads the "cms_member_page_titles" CMS config and decodes it into a title model. It returns null
 * when that config is absent.
 */
package com.bririlin.scank.feature.member

import app.config2.ServiceLazyHolder
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.scank.feature.member.cms.CmsMemberTitleModel

fun loadCmsMemberTitleData(): CmsMemberTitleModel? {
    val multiDataConfig = CMSService.getMultiDataConfig("cms_member_page_titles")
    if (multiDataConfig == null) return null else {
        return ServiceLazyHolder.primaryStore
            .decodeFromJsonElement(CmsMemberTitleModel.serializer(), multiDataConfig)
    }
}
