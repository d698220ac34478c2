/*
 * Predicate that matches nodes whose wrapped node id equals the target group's id, for use with
 * find or filter.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import node.NodeUIWrapper as NodeUiWrapper

class MatchIdPredicate(
    private val target: ResourceGroup
) : (NodeUiWrapper) -> Boolean {

    override fun invoke(node: NodeUiWrapper): Boolean {
        return node.nodeWrapper.id == target.id
    }
}
