/*
 * Manages binding to the media player service, whose class is looked up by name from Settings.
 * bind moves a small state machine from UNINIT or DISCONNECTED to BINDING and gives the system a
 * connection object that later sets CONNECTED or DISCONNECTED. unbind calls the subclass hook
 * notifyUnbinding first, then releases the connection and returns to UNINIT.
 */
package com.alrivik.feature.video.web.remote.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.uc.apollo.Settings;

import org.jetbrains.annotations.Nullable;

public abstract class MediaPlayerMessengerBase {

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * object.
     */
    private Handler handler = new Handler();

    @Nullable
    private ServiceConnection serviceConnection = null;

    @Nullable
    private Context context = null;

    private ServiceState state = ServiceState.SVC_STATE_UNINIT;

    /**
     * Runs unbind when posted to handler; bind removes it first, so a new bind cancels a pending
     * unbind.
     */
    private Runnable unbindTask = new Runnable() {
        @Override
        public void run() {
            unbind();
        }
    };

    protected MediaPlayerMessengerBase() {
    }

    private enum ServiceState {
        /**
         * 绑定失败
         * */
        SVC_STATE_BINDFAILURE,
        /**
         * 未初始化
         * */
        SVC_STATE_UNINIT,
        /**
         * 绑定中
         * */
        SVC_STATE_BINDING,
        /**
         * 已连接
         * */
        SVC_STATE_CONNECTED,
        /**
         * 断开连接
         * */
        SVC_STATE_DISCONNECTED
    }

    /**
     * 状态设定
     * @param state
     * */
    private void setState(ServiceState state) {
        this.state = state;
    }

    /**
     * 解绑服务前回调
     * */
    protected abstract void notifyUnbinding();

    /*
    * 服务端控制相关 */
    protected class MediaPlayerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setState(ServiceState.SVC_STATE_CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setState(ServiceState.SVC_STATE_DISCONNECTED);
        }
    }

    /**
     * 绑定服务
     * @param context
     * @param broadcastAction 绑定服务所用Intent的Action
     */
    protected void bind(Context context, String broadcastAction) {
        handler.removeCallbacks(unbindTask);
        // Only UNINIT or DISCONNECTED may start a bind; BINDING, CONNECTED and BINDFAILURE return
        // at once, so after a failure bind is refused until unbind resets the state.
        if (state != ServiceState.SVC_STATE_UNINIT
                && state != ServiceState.SVC_STATE_DISCONNECTED) {
            return;
        }
        state = ServiceState.SVC_STATE_BINDING;
        if (context == null) {
            state = ServiceState.SVC_STATE_BINDFAILURE;
            return;
        }
        // The application context is kept so the stored reference does not hold on to an Activity.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            return;
        }
        Class<?> svcClass = null;
        try {
            // If the class cannot be loaded, bind returns quietly with state left at BINDING.
            svcClass = Class.forName(Settings.getMediaPlayerServiceClassName());
        } catch (Exception e) {
            return;
        }
        ServiceConnection serviceConn = null;
        try {

            // Requires this object to be a MediaPlayerMessenger; the inner connection is created
            // on it so its callbacks reach that instance.
            MediaPlayerMessenger.BoundServiceConnection boundServiceConnection = ((MediaPlayerMessenger) this).new BoundServiceConnection();

            Intent intent = new Intent(this.context, svcClass).setAction(broadcastAction);
            // BIND_AUTO_CREATE starts the service if needed; a false return or any throw leaves
            // serviceConn null and marks BINDFAILURE.
            if (this.context.bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE)) {
                serviceConn = boundServiceConnection;
            }
        } catch (Throwable e) {
        }
        if (serviceConn == null) {
            state = ServiceState.SVC_STATE_BINDFAILURE;
            return;
        }
        this.serviceConnection = serviceConn;
    }

    /**
     * 断开服务，解绑服务
     */
    protected void unbind() {
        // Runs before unbindService so the subclass can still message the service.
        notifyUnbinding();
        /* Unbind the service */
        if (serviceConnection != null && context != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Throwable e) {
            }
            context = null;
            serviceConnection = null;
        }
        // Reset even when nothing was bound, so a later bind is allowed.
        state = ServiceState.SVC_STATE_UNINIT;
    }

    @Override
    public void finalize() throws Throwable {
        // Releases a binding still held if the object is collected without unbind.
        if (context != null && serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (Throwable e) {
            }
        }
        super.finalize();
    }
}
