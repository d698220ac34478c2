/*
 * Empty final class used as the parameter type of AiLiveChatDispatcher's constructor.
 */
package com.alrivik.feature.livechat;

public final class DispatcherToken {
}
