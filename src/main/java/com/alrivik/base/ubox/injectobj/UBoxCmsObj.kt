/*
 * Looks up a CMS data item by key and returns its items as text, or null when the key is null or
 * empty, the item is missing or it has no items.
 */
package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import com.uc.sdk.cms.CMSService

@Keep
class UBoxCmsObj {
    fun getResource(key: String?): Any? {
        if ( key.isNullOrEmpty() ) {
            return null
        }
        val cmsDataItem = CMSService.getInstance().getCMSDataItem(key)
        return if (cmsDataItem == null) {
            null
        } else {
            if (cmsDataItem.items == null) {
                null
            } else {
                cmsDataItem.items.toString()
            }
        }
    }
}
