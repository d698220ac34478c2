/*
 * Predicate that matches node wrappers whose inner node id equals the id of a given resource
 * group.
 */
package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import node.NodeUIWrapper as NodeUiWrapper

class SameIdFilter(val target: ResourceGroup) : (NodeUiWrapper) -> Boolean {
    override fun invoke(node: NodeUiWrapper): Boolean {
        return node.nodeWrapper.id == target.id
    }
}
