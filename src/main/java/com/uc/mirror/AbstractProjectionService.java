package com.uc.mirror;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One projection engine (named by its tag, e.g. "lb" or "yk"). The base keeps what every engine shares: the init
 * parameters and result, the context, the current transaction, the search status, the enhance settings, the device
 * listeners and the projection listener, and posts notifications to the main thread. Engines implement the device
 * list, player state and the player commands.
 */
public abstract class AbstractProjectionService {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String name;
    private final Map<String, String> initParams = new HashMap<>();
    protected final List<ProjectionDeviceListener> projectionDeviceListeners = new CopyOnWriteArrayList<>();
    private ProjectionListener projectionEventListener;
    private Context context;
    private boolean initResult;
    private ProjectionTransaction transaction = new ProjectionTransaction();
    private int searchStatus;
    private EnhanceType enhanceType;
    private String enhanceStatus = "";

    protected AbstractProjectionService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addInitParams(String key, String value) {
        initParams.put(key, value);
    }

    public Map<String, String> getInitParams() {
        return initParams;
    }

    public Context getContext() {
        return context;
    }

    public boolean getInitResult() {
        return initResult;
    }

    public ProjectionListener getProjectionEventListener() {
        return projectionEventListener;
    }

    public ProjectionTransaction getTransaction() {
        return transaction;
    }

    public int getSearchStatus() {
        return searchStatus;
    }

    public void setSearchStatus(int searchStatus) {
        this.searchStatus = searchStatus;
    }

    public EnhanceType getEnhanceType() {
        return enhanceType;
    }

    public void setEnhanceType(EnhanceType enhanceType) {
        this.enhanceType = enhanceType;
    }

    public String getEnhanceStatus() {
        return enhanceStatus;
    }

    public void setEnhanceStatus(String enhanceStatus) {
        this.enhanceStatus = enhanceStatus;
    }

    /**
     * Keeps the listener and context, then lets the engine initialise; the result is remembered (getInitResult)
     * before the callback hears it.
     */
    public void initService(ProjectionListener listener, Context context, InitCallback callback) {
        this.projectionEventListener = listener;
        this.context = context;
        initServiceImpl(success -> {
            initResult = success;
            if (callback != null) {
                callback.onInitComplete(success);
            }
        });
    }

    /**
     * Starts a new transaction for the device (the extra attributes go into it), lets the engine attach its own
     * state, tells the projection listener the request started and hands the work to the engine.
     */
    public void startProjection(ProjectionDevice device, String url, String title, String vid, int duration,
                                int startPos, String definition, Map<String, String> attrs) {
        ProjectionTransaction tr = new ProjectionTransaction();
        tr.setDevice(device);
        tr.setEnhanceType(enhanceType);
        if (attrs != null) {
            tr.getAttrs().putAll(attrs);
        }
        transaction = tr;
        updateTransactionIfNeeded(tr);
        ProjectionListener listener = projectionEventListener;
        if (listener != null) {
            listener.onProjReqStart(this);
        }
        startProjectionImpl(device, url, title, vid, duration, startPos, definition);
    }

    public void registerDeviceListener(ProjectionDeviceListener listener) {
        if (listener != null && !projectionDeviceListeners.contains(listener)) {
            projectionDeviceListeners.add(listener);
        }
    }

    public void unreigsteDeviceListener(ProjectionDeviceListener listener) {
        projectionDeviceListeners.remove(listener);
    }

    /** Runs the action for every registered device listener, on the main thread. */
    public void forEachProjectionDeviceListener(Function1<? super ProjectionDeviceListener, Unit> action) {
        mainThreadNotify(() -> {
            for (ProjectionDeviceListener l : projectionDeviceListeners) {
                action.invoke(l);
            }
        });
    }

    /** Runs the notification now when on the main thread, otherwise posts it there. */
    public void mainThreadNotify(Runnable notification) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notification.run();
        } else {
            sMainHandler.post(notification);
        }
    }

    public abstract List<ProjectionDevice> getDevices();

    public abstract ProjectionPlayerState getPlayerStat();

    public abstract int getProgress();

    public abstract boolean isPlayerReady();

    protected abstract void initServiceImpl(InitCallback cb);

    protected abstract void startProjectionImpl(ProjectionDevice device, String url, String title, String vid,
                                                int duration, int startPos, String definition);

    /** Lets the engine attach its own per-projection state to the transaction (its implObject). */
    public abstract void updateTransactionIfNeeded(ProjectionTransaction transaction);

    public abstract void search();

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int position);

    public abstract void addVolume();

    public abstract void subVolume();

    public abstract void setPlaySpeed(int speed);

    public abstract void release();
}
