package app.chat.core;

/**
 * 宿主标记接口。
 */
public interface ChatHostMarker {
}
