/*
 * Holds home-page AI tool entries split into a valid map and an invalid map, each keyed by an Int.
 */
package com.alrivik.feature.navigation.dynamic

import androidx.annotation.Keep
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData

@Keep
data class DynamicToolsResult(val validItems: Map<Int, HomePageAiToolData>,
                              val invalidItems: Map<Int, HomePageAiToolData>)
