/*
 * Keeps chat clients and outside listeners in two concurrent maps keyed by the session id that
 * createClient generates. Every created client gets the shared closeListener, which forwards a
 * start to the listener registered under that id and, on stop or release, removes that listener
 * and tells it onClientStopped. A listener only hears about a client if it is registered under the
 * same id string the client reports in its callbacks. The destroy methods shut clients down and
 * drop their entries from both maps. The native chat library is initialized and the echo
 * cancellation flag is read once, when the single instance is built.
 */
package com.alrivik.feature.livechat;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.live.chat.LiveChatJni;
import com.uc.sdk.ulog.ULog;
import com.alrivik.model.SettingFlags;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ai语音聊天Client管理类
 */
public class AiLiveChatManager {


    private static class ManagerHolder {
        private static final AiLiveChatManager instance = new AiLiveChatManager(null);

        static AiLiveChatManager getInstance() {
            return instance;
        }
    }

    public static AiLiveChatManager getInstance() {
        return ManagerHolder.getInstance();
    }

    private final ConcurrentHashMap<String, ClientEventListener> listeners = new ConcurrentHashMap<>();

    private final ClientEventListener closeListener = new ClientEventListener() {
        /** A start (or restart) keeps the external listener registered and tells it. */
        @Override
        public void onClientStarted(String sessionId) {
            ClientEventListener listener = listeners.get(sessionId);
            if (listener != null) {
                listener.onClientStarted(sessionId);
            }
        }

        // Removing before notifying means a listener receives at most one stop per registration.
        @Override
        public void onClientStopped(String sessionId) {
            ClientEventListener listener = listeners.remove(sessionId);
            if (listener !=null){
                listener.onClientStopped(sessionId);
            }
        }

        // A release is reported to the outside listener as onClientStopped; onClientReleased is
        // never forwarded.
        @Override
        public void onClientReleased(String sessionId){
            ClientEventListener listener = listeners.remove(sessionId);
            if (listener !=null){
                listener.onClientStopped(sessionId);
            }
        }
    };

    private final ConcurrentHashMap<String, AiLiveChatClient> clients = new ConcurrentHashMap<>();

    /**
     * Starts from the "live_chat_aec_enable" setting (default false) and can be changed later
     * through setAecEnabled.
     */
    private boolean aecEnabled;  // 是否开启回声消除

    public interface ClientEventListener {
        void onClientStarted(String sessionId);

        void onClientStopped(String sessionId);

        void onClientReleased(String sessionId);
    }

    AiLiveChatManager(ManagerToken managerToken) {
        LiveChatJni.getInstance().init();
        aecEnabled = SettingFlags.getBoolean("live_chat_aec_enable", false);
    }

    //注册Client监听
    public void registerListener(String id, ClientEventListener listener) {
        // A second registration under the same id replaces the earlier listener.
        listeners.put(id, listener);
    }

    //创建Client
    public AiLiveChatClient createClient(Context context) {
        // Ids look like "client-" followed by a random UUID, so each call gets a distinct key.
        String liveChatClientSessionId = "client-" + UUID.randomUUID().toString();
        AiLiveChatClient liveChatClient = new AiLiveChatClient(context, liveChatClientSessionId);
        liveChatClient.setListener(closeListener);
        this.clients.put(liveChatClientSessionId, liveChatClient);
        return liveChatClient;
    }

    //销毁全部Client
    public void destroyAllClients() {
        ULog.i("AiLiveChatManager", "destroyAllClient");
        ConcurrentHashMap<String, AiLiveChatClient> clientMap = clients;
        Iterator<Map.Entry<String, AiLiveChatClient>> it = clientMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AiLiveChatClient> clientEntry = it.next();
            AiLiveChatClient client = clientEntry.getValue();
            if (client != null) {
                // Passes false for the notify flag on every shutdown, then both maps are emptied.
                client.shutdown(false);
            }
        }
        clientMap.clear();
        listeners.clear();
    }

    public void destroyClient(@NonNull String id,boolean needNotify) {
        ULog.i("AiLiveChatManager", "destroyClient " + id);
        // An unknown id shuts nothing down but still removes any listener stored under it.
        AiLiveChatClient client = clients.remove(id);
        if ( client != null ) {
            client.shutdown(needNotify);
        }
        listeners.remove(id);
    }

    public AiLiveChatClient getClient(@NonNull String id) {
        // Also covers null, which ConcurrentHashMap.get would reject with NullPointerException.
        if ( TextUtils.isEmpty(id)) return null;
        return clients.get(id);
    }

    public boolean hasActiveClient() {
        ConcurrentHashMap<String, AiLiveChatClient> clientMap = clients;
        Iterator<Map.Entry<String, AiLiveChatClient>> it = clientMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AiLiveChatClient> clientEntry = it.next();
            AiLiveChatClient client = clientEntry.getValue();
            // Returns as soon as any one client reports active.
            if (client != null && client.isActive()) {
                return true;
            }
        }
        return false;
    }

    public AiLiveChatClient.LiveChatState getClientState(String sessionId) {
        AiLiveChatClient client = clients.get(sessionId);
        if ( client != null ) {
            return client.getState();
        }
        // An unknown session id is reported as shutdown rather than null.
        return AiLiveChatClient.LiveChatState.shutdown;
    }

    public boolean isClientActive(String sessionId) {
        AiLiveChatClient client = clients.get(sessionId);
        if ( client != null ) {
            return client.isActive();
        }
        return false;
    }

    public boolean isAecEnabled() {
        return aecEnabled;
    }
    public void setAecEnabled(boolean enabled) {
        aecEnabled = enabled;
    }


}
