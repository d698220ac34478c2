/*
 * Empty final class used as the parameter type of AiLiveChatManager's constructor.
 */
package com.alrivik.feature.livechat;

public final class ManagerToken {
}
