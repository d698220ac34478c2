package app.chat.core;

/**
 * 功能标记接口。
 */
public interface FeatureMarker {
}
