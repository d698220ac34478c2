/*
 * Picks the one-click effect group out of loaded resource data as the panel's resource group,
 * which may be null.
 */
package beauty.panel

import app.functions.BooleanCallback
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

class ResourceDataMapper : BooleanCallback<ResourceData, ResourceGroup> {
    override fun invoke(resourceData: ResourceData): ResourceGroup? {
        return resourceData.oneClickEffectTab
    }
}
