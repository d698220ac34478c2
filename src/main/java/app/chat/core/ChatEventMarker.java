package app.chat.core;

/**
 * 事件标记接口。
 */
public interface ChatEventMarker {
}
