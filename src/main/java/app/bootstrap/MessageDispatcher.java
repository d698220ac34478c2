/*
 * Routes incoming IPC messages by their biz key to the listeners registered for that key, through
 * one lazily created process-wide instance. Creating the instance also hooks the session cache.
 * Each added session then triggers IpcMsgServer.notifyAndRemoveListeners for its task id, and each
 * removed one triggers IpcMsgServer.removeListeners.
 */
package app.bootstrap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.process.interaction.data.IpcMessage;

import app.contract.IpcContract;
import app.ipc.IpcMessageListener;
import app.ipc5.IpcMsgServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDispatcher {
    private static volatile MessageDispatcher instance;
    private final Map<String,List<IpcMessageListener>> receivers=new HashMap<>();
    /**
     * Empty fallback bundle shared by every message whose bizMsg carries no data, so the class
     * loader below can always be set.
     */
    private final Bundle bundle=new Bundle();

    private MessageDispatcher() {
        SessionCache.getInstance().addCacheListener(new SessionCache.CacheListener() {
            @Override
            public void onAdded(long taskId, IpcContract session) {
                IpcMsgServer.notifyAndRemoveListeners(taskId);
            }

            @Override
            public void onRemoved(long taskId) {
                IpcMsgServer.removeListeners(taskId);
            }
        });
    }

    public static MessageDispatcher getInstance() {
        if(null==instance) {
            synchronized (MessageDispatcher.class){
                if(null==instance) {
                    instance=new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(IpcMessage msg) {
        Bundle bizBundle=msg.bizMsg.getData();
        if(null==bizBundle) {
            bizBundle=bundle;
        }

        // Bundles unparcel Parcelable values with this loader, which lets listeners read classes
        // from this code's loader.
        bizBundle.setClassLoader(MessageDispatcher.class.getClassLoader());

        final String biz=msg.biz;

        if (TextUtils.isEmpty(biz)) {
            Log.e("ServerMsgReceiver", "ServerMsgReceiver biz empty!");
            return;
        }

        // Listeners run while the map lock is held, so registration from other threads waits until
        // dispatch ends. Listeners run in registration order, and a biz with none registered is
        // ignored.
        synchronized (receivers) {
            List<IpcMessageListener> list=receivers.get(biz);
            if(null!=list){
                for(IpcMessageListener listener : list) {
                    listener.onMessage(msg);
                }
            }
        }
    }

    /**
     * Duplicates are not filtered: registering the same listener twice makes it receive each
     * message twice.
     */
    public void register(final String biz, final IpcMessageListener listener) {
        // add listener for specified biz;
        synchronized (receivers) {
            List<IpcMessageListener> list=receivers.get(biz);
            if(null==list) {
                list=new ArrayList<>();
                receivers.put(biz,list);
            }
            list.add(listener);
        }
    }
}
