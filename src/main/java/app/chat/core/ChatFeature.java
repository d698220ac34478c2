package app.chat.core;

/**
 * 功能标记的实现。
 */
public final class ChatFeature implements FeatureMarker {
}
