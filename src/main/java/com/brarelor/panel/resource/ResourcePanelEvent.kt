package com.brarelor.panel.resource

/**
 * An event a flat resource panel posts on its group flow (FlatResourceViewModel.getGroupFlow) about
 * one of its resource groups (tabs), named by the group's id.
 */
data class ResourcePanelEvent(val groupId: String)
