package com.alrivik.feature.video.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.state.MediaPlayerState;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.ToIntFunction;

import player.base.DisplayStatus2;
import player.base.ManipulatorContext;
import player.base.PlayerRegistry;
import player.base.StateContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

/**
 * Base of every node of the player's control layer. A node has a context, the handler its messages
 * go up to, the player context it reads, and an optional parent node. A node that names status
 * classes in {@link #collectStates} gets a {@link MediaPlayerStateData} in
 * {@link #onStateDataReady}; it is then kept in step with the player's statuses, so the node's
 * state listener hears every change. The hook-up runs on the main thread right after the node is
 * built, so subclass fields are set by then.
 *
 * @param <T> what the node's state data yields per view id (for most nodes a visibility flag)
 */
public abstract class BasePlayerUINode<T> implements IManipulatorUINode, MessageHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    public final MessageHandler messageHandler;
    public final ManipulatorContext playerController;
    protected final IManipulatorUINode parent;

    private final MediaPlayerStateData<T> stateData = new MediaPlayerStateData<>();
    private List<Class<?>> stateClasses = Collections.emptyList();
    private PlayerRegistry stateRegistry;
    private boolean statesReady;
    private boolean released;

    public BasePlayerUINode(Context context, MessageHandler messageHandler, ManipulatorContext playerController,
            IManipulatorUINode parent) {
        this.context = context;
        this.messageHandler = messageHandler;
        this.playerController = playerController;
        this.parent = parent;
        MAIN.post(this::setupStates);
    }

    public Context getContext() {
        return context;
    }

    /** Builds the state data once; later calls do nothing. */
    protected final void setupStates() {
        if (statesReady || released) {
            return;
        }
        statesReady = true;
        List<Class<?>> classes = new ArrayList<>();
        collectStates(classes);
        if (!classes.isEmpty() && stateData.registerClasses(classes)) {
            stateClasses = classes;
            MediaPlayerState playerState = getMediaPlayerState();
            if (playerState != null) {
                stateRegistry = (clazz, oldState, currentState) -> {
                    if (!released && currentState != null) {
                        stateData.setStateFor(clazz, currentState);
                    }
                };
                for (Class<?> clazz : classes) {
                    playerState.addListener(clazz, stateRegistry);
                    DisplayStatus2 current = playerState.getState(clazz);
                    if (current != null) {
                        stateData.setStateFor(clazz, current);
                    }
                }
            }
            // the node listens once every current state is in, so it never sees a half-set combination
            onStateDataReady(stateData);
            stateData.notifyStates();
        }
        onStateReady();
    }

    /** The player's status keeper, or null when the player context has none. */
    protected MediaPlayerState getMediaPlayerState() {
        if (playerController == null) {
            return null;
        }
        StateContext delegate = playerController.getPlayerDelegate();
        return delegate instanceof MediaPlayerState ? (MediaPlayerState) delegate : null;
    }

    /** Status classes (MediaPlayerStateData.XxxStatus) this node follows; none by default. */
    protected void collectStates(List<Class<?>> states) {
    }

    /** Lets the node fill its state data (view ids, states per status, listener). */
    protected void onStateDataReady(MediaPlayerStateData<T> stateData) {
    }

    /** Called once the state data is hooked up (or found unneeded). */
    protected void onStateReady() {
    }

    public void onCreate() {
    }

    public void onThemeChanged() {
    }

    public void onDisplayStatusChanged(MediaPlayerStateData.DisplayStatus status) {
    }

    /** The node's view was shown (true) or covered (false), e.g. by the floating-window mask. */
    public void onVisibilityChanged3(boolean visible) {
    }

    /** A message coming down from the parent; returns whether this node handled it. */
    public boolean dispatchMessage(int what, MessageData data, MessageData replyData) {
        return false;
    }

    /** A message going up from this node or its children: passed on to this node's handler. */
    @Override
    public boolean handleMessage(int what, MessageData data, MessageData replyData) {
        return messageHandler != null && messageHandler.handleMessage(what, data, replyData);
    }

    /** Stops following the player's statuses. */
    public void release() {
        released = true;
        stateData.setListener(null);
    }

    @Override
    public abstract View getView();

    @Override
    public NodeInfo getInfo() {
        return NodeInfo.create(Type.Unknown, getClass().getSimpleName());
    }

    @Override
    public IManipulatorUINode getParent() {
        return parent;
    }

    /** This node's info when it is of the given type, else the nearest ancestor's of that type. */
    @Override
    public NodeInfo findInfo(Type type) {
        NodeInfo info = getInfo();
        if (info != null && info.type == type) {
            return info;
        }
        return parent != null ? parent.findInfo(type) : null;
    }

    /**
     * Whether a player function named in the customize configs (e.g. "loading_save_cloud_tips_view") may show:
     * asked with message 10317 (key 6 the function, 16 the player context), which a customized player's
     * CustomizePlayerFactory handler answers in key 26. A player without a customize config leaves key 26
     * unset, and every function shows there.
     */
    protected boolean isViewEnabled(String functionName) {
        MessageData data = MessageData.obtain();
        data.put(6, functionName);
        data.put(16, playerController);
        MessageData result = MessageData.obtain();
        messageHandler.handleMessage(10317, data, result);
        boolean enabled = MessageData.getValue(result, 26, Boolean.TRUE);
        data.recycle();
        result.recycle();
        return enabled;
    }

    /**
     * Whether this node's view may show: asked with message 10316 (key 1 the view id, 70 this node, 16 the
     * player context), answered in key 26 by a customized player's handler; visible when nobody answers.
     */
    protected boolean isViewAllowed(View view) {
        return isViewIdAllowed(view.getId());
    }

    /** {@link #isViewAllowed(View)} for a view id (a ViewId, e.g. a side-bar entry's type). */
    protected boolean isViewIdAllowed(int viewId) {
        MessageData data = MessageData.obtain();
        data.put(1, viewId);
        data.put(70, this);
        data.put(16, playerController);
        MessageData result = MessageData.obtain();
        messageHandler.handleMessage(10316, data, result);
        boolean allowed = MessageData.getValue(result, 26, Boolean.TRUE);
        data.recycle();
        result.recycle();
        return allowed;
    }

    /**
     * Drops from the list the entries whose view id (read with idOf) the customized player does not
     * show; without a customize config every entry stays.
     */
    protected <T> void filterAvailable(List<T> items, ToIntFunction<T> idOf) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            if (!isViewIdAllowed(idOf.applyAsInt(item))) {
                iterator.remove();
            }
        }
    }

    /**
     * Applies isViewAllowed to the bar after the node has set its buttons' visibility: every shown child with an
     * id (inside nested groups too) that the customize config does not allow is hidden.
     */
    protected void refreshViews(ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.getId() != View.NO_ID && !isViewAllowed(child)) {
                child.setVisibility(View.GONE);
            } else if (child instanceof ViewGroup) {
                refreshViews((ViewGroup) child);
            }
        }
    }
}
