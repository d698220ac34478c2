/*
 * Turns ResourceGroup lists into their name strings, one per group, kept in input order; namesOf
 * gives the same list as toTitles.
 */
package app.labels

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

object LabelNames {
    fun toTitles(uiTabs: List<ResourceGroup>): List<String> {
        return buildList {
            // An empty input list yields an empty result.
            uiTabs.forEach {resourceGroup ->
                add(resourceGroup.name)
            }
        }
    }

    fun namesOf(uiTabs: List<ResourceGroup>): List<String> = toTitles(uiTabs)
}
