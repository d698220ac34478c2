/*
 * One tab level: its parent tab id (null at the root), its tabs and the selected tab.
 */
package app.cloudvideo

data class TabLayer(val layerId: String?, val tabs: List<PanelTabInfo>, val selectedTab: PanelTabInfo?)
