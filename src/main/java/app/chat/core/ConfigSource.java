package app.chat.core;

/**
 * 配置来源标记接口。
 */
public interface ConfigSource {
}
