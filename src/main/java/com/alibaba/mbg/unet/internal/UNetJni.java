package com.alibaba.mbg.unet.internal;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's entry points. The engine runs without its native library in this program, so the
 * message manager handed out keeps the channel and topic registrations in memory: no message
 * channel is opened and no message arrives.
 */
public class UNetJni {

    private UNetJni() {
    }

    /** The message manager of the engine at enginePointer (0: the engine has no native side). */
    public static RmbManagerJni nativeGetRmbManagerJni(long enginePointer) {
        return new InMemoryRmbManager(enginePointer);
    }

    /** Keeps the registrations by channel or topic; nothing is sent to a server. */
    static final class InMemoryRmbManager extends RmbManagerJni {
        private final Map<String, Set<Object>> registrations = new ConcurrentHashMap<>();

        InMemoryRmbManager(long ptr) {
            super(ptr);
        }

        private void add(String key, Object remote) {
            if (key != null && remote != null) {
                registrations.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(remote);
            }
        }

        private void remove(String key, Object remote) {
            Set<Object> set = key == null ? null : registrations.get(key);
            if (set != null) {
                set.remove(remote);
                if (set.isEmpty()) {
                    registrations.remove(key);
                }
            }
        }

        @Override
        public void registerChannel(String channel, Object remote) {
            add("channel:" + channel, remote);
        }

        @Override
        public void registerChannelAndIgnoreHistory(String channel, Object remote) {
            add("channel:" + channel, remote);
        }

        @Override
        public void unregisterChannel(String channel, Object remote) {
            remove("channel:" + channel, remote);
        }

        @Override
        public void registerTopic(String topic, Object remote) {
            add("topic:" + topic, remote);
        }

        @Override
        public void unregisterTopic(String topic, Object remote) {
            remove("topic:" + topic, remote);
        }

        @Override
        public void registerChannel(String channel, String userId, Object remote) {
            add("channel:" + channel + "/" + userId, remote);
        }

        @Override
        public void registerChannelAndIgnoreHistory(String channel, String userId, Object remote) {
            add("channel:" + channel + "/" + userId, remote);
        }
    }
}
