package app.chat.core;

/**
 * 扩展标记接口。
 */
public interface ExtensionMarker {
}
