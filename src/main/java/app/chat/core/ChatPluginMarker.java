package app.chat.core;

/**
 * 插件标记接口。
 */
public interface ChatPluginMarker {
}
