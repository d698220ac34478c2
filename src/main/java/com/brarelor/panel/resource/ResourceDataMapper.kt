package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceData

/**
 * Maps ResourceData to its filter tab data.
 * Extracts the filterTab field from the resource data object.
 */
class ResourceDataMapper : (ResourceData) -> Any? {
    /**
     * Returns only filterTab; other fields of the data are dropped.
     */
    override fun invoke(resourceData: ResourceData): Any? {
        return resourceData.filterTab
    }
}
