package app.chat.core;

/**
 * 插件标记的实现。
 */
public final class ChatPlugin implements ChatPluginMarker {
}
