/*
 * Exposes the model's buildTitle as a function from node to operation description.
 */
package com.brarelor.panel.resource

import node.NodeUIWrapper

internal fun FlatResourceViewModel<*>.extractNodeOpDesReference(): (NodeUIWrapper) -> String =
  this::buildTitle
