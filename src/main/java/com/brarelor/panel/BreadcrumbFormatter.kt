package com.brarelor.panel

import node.NodeUIWrapper

/**
 * Operation titles of resource panels, "prefix·node name·intensities" with blank parts left out,
 * the way the color panel builds its own.
 */
object BreadcrumbFormatter {

    @JvmStatic
    @JvmOverloads
    fun buildTitle(prefix: String, node: NodeUIWrapper, withIntensities: Boolean = true): String {
        return buildList {
            add(prefix)
            add(node.nodeWrapper.displayName)
            if (withIntensities) {
                node.nodeWrapper.intensityList?.forEach { info ->
                    add((info.value * 100).toInt().toString())
                }
            }
        }
            .filter { it.isNotBlank() }
            .joinToString("·")
    }
}
