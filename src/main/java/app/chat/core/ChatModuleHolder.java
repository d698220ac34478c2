/*
 * Global mutable holder for the ToolPanelCallback, null until something assigns it.
 */
package app.chat.core;

/**
 * ChatModuleHolder：持有全局的 ToolPanelCallback 实例。
 */
public final class ChatModuleHolder {
    public static ToolPanelCallback moduleProvider = null;
}
