/*
 * Owns one state handler per status class and routes messages between those handlers, their
 * listeners and an outer message bus. Each handler is built with this object as both its bus and
 * its context. A handler's messageBus.accept therefore comes back here and is forwarded to the
 * constructor's bus, and its notifyStateChanged reaches the listeners kept here. handleMessage
 * offers an id to the handlers registered for it, in order, until one claims it; ids with no
 * registration go to every handler.
 */
package com.alrivik.feature.video.player.state;

import android.util.SparseArray;
import player.base.BaseState;
import player.base.DisplayStatus2;
import player.base.PlayerRegistry;
import player.base.StateContext;
import util.pool2.MessageBus;
import util.pool2.MessageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaPlayerState implements StateContext {
    /**
     * Keyed by status class, such as HoverStatus.class; filled once in the constructor and read by
     * getState and handleMessage.
     */
    private Map<Class<?>, BaseState> stateHandlers;
    /**
     * Created on the first addListener; while null, notifyStateChanged and clearListeners treat it
     * as no listeners.
     */
    private Map<Class<?>, List<PlayerRegistry>> listeners;
    private MessageBus messageBus;
    /**
     * Maps a message id to the handler classes that get first claim on it; ids without an entry go
     * to every handler.
     */
    private SparseArray<Class<?>[]> messageStates;

    public MediaPlayerState(MessageBus messageBus,Map<Class<?>,DisplayStatus2> defaultStates){
        this.messageBus = messageBus;
        messageStates = new SparseArray<>();
        // All six checked status classes must be present, or construction fails before any handler
        // exists.
        if (defaultStates == null
                || defaultStates.size() <= 0
                || !defaultStates.containsKey(MediaPlayerStateData.HoverStatus.class)
                || !defaultStates.containsKey(MediaPlayerStateData.PlayStatus.class)
                || !defaultStates.containsKey(MediaPlayerStateData.DisplayStatus.class)
                || !defaultStates.containsKey(MediaPlayerStateData.LockStatus.class)
                || !defaultStates.containsKey(MediaPlayerStateData.GestureStatus.class)
                || !defaultStates.containsKey(MediaPlayerStateData.ExtendStatus.class))
        {
            throw new IllegalArgumentException("defaultStates must contains HoverStatus, PlayStatus, DisplayStatus, LockStatus, ExtendStatus");
        }
        stateHandlers = new HashMap<>();
        HoverState hoverStatus = new HoverState(this, this, defaultStates.get(MediaPlayerStateData.HoverStatus.class));
        stateHandlers.put(MediaPlayerStateData.HoverStatus.class, hoverStatus);

        PlayState2 playStatus = new PlayState2(this, this, defaultStates.get(MediaPlayerStateData.PlayStatus.class));
        stateHandlers.put(MediaPlayerStateData.PlayStatus.class, playStatus);

        DisplayState displayStatus = new DisplayState(this, this, defaultStates.get(MediaPlayerStateData.DisplayStatus.class));
        stateHandlers.put(MediaPlayerStateData.DisplayStatus.class, displayStatus);

        LockState lockStatus = new LockState(this, this, defaultStates.get(MediaPlayerStateData.LockStatus.class));
        stateHandlers.put(MediaPlayerStateData.LockStatus.class, lockStatus);

        GestureState gestureStatus = new GestureState(this, this, defaultStates.get(MediaPlayerStateData.GestureStatus.class));
        stateHandlers.put(MediaPlayerStateData.GestureStatus.class, gestureStatus);

        ExtendState extendStatus = new ExtendState(this,this,defaultStates.get(MediaPlayerStateData.ExtendStatus.class));
        stateHandlers.put(MediaPlayerStateData.ExtendStatus.class, extendStatus);

        ProjState projStatus = new ProjState(this, this, defaultStates.get(MediaPlayerStateData.ProjStatus.class));
        stateHandlers.put(MediaPlayerStateData.ProjStatus.class, projStatus);
    }
    /**
     * A later call for the same id replaces the earlier list. With no classes the stored array is
     * empty, so handleMessage returns false for that id without asking any handler.
     */
    public void registerMessageStates(int msgId,Class<?> ... classes){
        messageStates.put(msgId,classes);
    }
    public void clearListeners(){
        if (listeners != null) {
            Set<Map.Entry<Class<?>, List<PlayerRegistry>>> entries = listeners.entrySet();
            for(Map.Entry<Class<?>, List<PlayerRegistry>> entry : entries) {
                entry.getValue().clear();
            }
            listeners.clear();
        }
    }
    /**
     * Returns the handler's priority field as its current status, or null for a class without a
     * handler.
     */
    public DisplayStatus2 getState(Class<?> clazz ) {
        BaseState state = stateHandlers.get(clazz);
        if (state != null) {
            return state.getPriority();
        }
        return null;
    }

    // Other names callers use for getState.

    public DisplayStatus2 getStatus(Class<?> clazz) {
        return getState(clazz);
    }

    public DisplayStatus2 getStateOf(Class<?> clazz) {
        return getState(clazz);
    }

    public DisplayStatus2 getValue(Class<?> clazz) {
        return getState(clazz);
    }

    public DisplayStatus2 findState(Class<?> clazz) {
        return getState(clazz);
    }

    @Override
    public boolean accept(int what, MessageData data, MessageData data2) {
       // All handler bus messages pass through here to the outer bus, and its return value is
       // passed back unchanged.
       return this.messageBus.accept(what,data,data2);
    }
    /**
     * Calls each listener registered for exactly this class, in the order added; listeners of
     * other classes are not told.
     */
    public void notifyStateChanged(Class<?> clazz, DisplayStatus2 oldState, DisplayStatus2 currentState ) {
        if (listeners == null) {
            return;
        }
        List<PlayerRegistry> l = listeners.get(clazz);
        if (l == null) {
            return;
        }
        for(int i=0;i<l.size();i++){
            PlayerRegistry r = l.get(i);
            r.register(clazz,oldState,currentState);
        }
    }
    public void addListener(Class<?> clazz,PlayerRegistry l) {
        if (listeners == null) {
            listeners = new HashMap<Class<?>, List<PlayerRegistry>>();
        }
        List<PlayerRegistry> list = listeners.get(clazz);
        if (list == null) {
            list = new ArrayList<PlayerRegistry>();
            listeners.put(clazz,list);
        }
        // Adding the same listener twice for a class keeps one entry, judged by equals.
        if (!list.contains(l)){
            list.add(l);
        }
    }

    @Override
    public boolean handleMessage(int what, MessageData data, MessageData data2) {
        // Example: if 10000 is registered as (HoverStatus, PlayStatus) and the hover handler
        // returns true, the play handler never sees it.
        Class<?>[] classes = messageStates.get(what);
        if (classes != null) {
            for (int i = 0; i < classes.length; i++) {
                BaseState baseState = stateHandlers.get(classes[i]);
                if (baseState != null) {
                    boolean result = baseState.handleMessage(what, data, data2);
                    if(result){
                        return true;
                    }
                }
            }
            return false;
        }
        // Unregistered ids reach every handler, even after one has returned true. The order is
        // HashMap order, which is unspecified, and the results are ORed.
        boolean result = false;
        Set<Map.Entry<Class<?>, BaseState>> entries = stateHandlers.entrySet();
        for(Map.Entry<Class<?>, BaseState> entry : entries) {
            BaseState baseState=entry.getValue();
            result |= baseState.handleMessage(what,data,data2);
        }
        return result;
    }

}
