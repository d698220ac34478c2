/*
 * Function object mapping a NodeUIWrapper to the receiver's extractNodeOpDes result.
 */
package com.brarelor.panel.template

import node.NodeUIWrapper

internal class ExportLabelReference(private val receiver: TemplateFlatViewModel) :
    (NodeUIWrapper) -> String {
    override fun invoke(p1: NodeUIWrapper): String {
        return this.receiver.extractNodeOpDes(p1)
    }
}
