/*
 * Tracks whether the network is online from the state of the RmbManager long-lived channel. The
 * singleton registers its listener when first created. Channel state 0 becomes offline and 1
 * becomes online, and only changes are posted to thread 2. There notifyOnlineChanged records the
 * value and informs a copy of the registered listeners. isOnline returns null until the first such
 * state is delivered.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.base.net.rmbsdk.RmbListener;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.compass.export.module.INetworkOnlineService;
import com.uc.util.base.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 判断网络是否在线，通过rmb长连接状态判断
 */
public class NetworkOnlineServiceImpl implements INetworkOnlineService {
    /**
     * The set is backed by a ConcurrentHashMap, so listeners can be added or removed from any
     * thread, and null entries are never stored.
     */
    private Set<IOnlineChangedListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Written only on thread 2 by notifyOnlineChanged, and null before the first notification.
     */
    private Boolean online;

    private RmbListener rmbListener = new RmbListener() {
        // Holds the last channel state seen, or null before any. A repeated state posts nothing;
        // for example, states 1, 1, 0 post true, then false.
        Boolean connected;
        @Override
        public void onChannelStateChange(int state) {
            switch (state) {
                case 0: {
                    if (connected == null || connected) {
                        connected = false;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                notifyOnlineChanged(false);
                            }
                        });
                    }
                    break;
                }
                case 1: {
                    if (connected == null || !connected) {
                        connected = true;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                notifyOnlineChanged(true);
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPingRtt(int rtt) {

        }

        @Override
        public void onChannelInfo(boolean networkChanged, String extra) {

        }

        @Override
        public void onStat(String statName, HashMap<String, String> statParams) {

        }
    };


    /**
     * The listener is registered once, when the holder creates the single instance, and it is
     * never removed.
     */
    private NetworkOnlineServiceImpl() {
        //注册长连接状态监听
        RmbManager.getInstance().addListener(rmbListener);

    }

    @Override
    public String getName() {
        return "NetworkOnlineServiceImpl";
    }

    @Override
    public void addOnlineChangedListener(IOnlineChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }


    private void notifyOnlineChanged(boolean online) {
        this.online = online;
        if (listeners.size() <= 0) {
            return;
        }
        // Iterating a copy lets a listener add or remove listeners from inside onChanged without
        // affecting this round.
        List<IOnlineChangedListener> currentListeners = new ArrayList<IOnlineChangedListener>(listeners);
        for (IOnlineChangedListener listener:currentListeners) {
            if (listener != null) {
                listener.onChanged(online);
            }
        }
    }


    public static NetworkOnlineServiceImpl getInstance() {
        return InstanceHolder.getInstance();
    }
    /**
     * The holder class is loaded on the first getInstance call, which is when the RmbManager
     * listener is registered.
     */
    private final static class InstanceHolder {
        private final static NetworkOnlineServiceImpl INSTANCE = new NetworkOnlineServiceImpl();
        static NetworkOnlineServiceImpl getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public Boolean isOnline() {
        return this.online;
    }

    @Override
    public void removeOnlineChangedListener(IOnlineChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }
}
