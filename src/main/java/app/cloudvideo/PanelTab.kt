package app.cloudvideo

/**
 * The panel code calls a PanelTabInfo a PanelTab.
 */
typealias PanelTab = PanelTabInfo
