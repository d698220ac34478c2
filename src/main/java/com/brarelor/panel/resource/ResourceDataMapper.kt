package com.brarelor.panel.resource

import app.functions.BooleanCallback
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

/**
 * Maps ResourceData to its filter tab data.
 * Extracts the filterTab field from the resource data object.
 */
class ResourceDataMapper : BooleanCallback<ResourceData, ResourceGroup?> {
    /**
     * Returns only filterTab; other fields of the data are dropped.
     */
    override fun invoke(resourceData: ResourceData): ResourceGroup? {
        return resourceData.filterTab
    }
}
