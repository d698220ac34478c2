package com.alrivik.chat.config;

/**
 * An agent-config entry a resource download belongs to; downloads started without one pass null.
 */
public interface ChatConfigItem {
}
