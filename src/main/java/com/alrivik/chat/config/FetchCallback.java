package com.alrivik.chat.config;

/**
 * Receiver of an asynchronous agent-config fetch. The manager answers through the concrete
 * request type it is given (a JS API request carries its own result callback).
 */
public interface FetchCallback {
}
