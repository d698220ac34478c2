/*
 * Registers and unregisters IULiveRmbMessageListener receivers for messages on topics, plain
 * channels and per-user channels. A user channel is registered with an identifier but unregistered
 * by channel and receiver only.
 */
package com.evvevel.interact.framework.adapter.rmb;

public interface IULiveRmbAdapter {
    void registerTopic(String topic, final IULiveRmbMessageListener receiver);
    void unregisterTopic(String topic, final IULiveRmbMessageListener receiver);
    void registerUserChannel(String identifier, String channel, final IULiveRmbMessageListener receiver);
    void unregisterUserChannel(String channel, final IULiveRmbMessageListener receiver);
    void registerChannel(String channel, final IULiveRmbMessageListener receiver);
    void unregisterChannel(String channel, final IULiveRmbMessageListener receiver);
}
