/*
 * Holds process-wide state: the application context, the bound IMediaService proxy and the filter
 * generator. bindService records stat stage 1 after requesting the bind. Its connection records
 * stage 2 on connect and stage 3 on disconnect, publishes or clears MediaService, and notifies the
 * listener. finish forwards to the remote service only while it is bound.
 */
package com.renvino.media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renvino.media.service.IMediaService;
import com.renvino.media.service.LLVOIMediaConnectListener;
import com.renvino.media.stat.LLVOStatHelper;

public class LLVOInternal {

    public static Context AppContext;


    public static IMediaService MediaService;

    //Filter生成全局回调
    private static LLVOFilterGenerateAdapter mFilterGenerator;

    /**
     * listener may be null; both callbacks check it before calling.
     */
    protected static void bindService(Context context, Class<? extends Service> service, final LLVOIMediaConnectListener listener) {

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the binder in an IMediaService proxy, or returns the local
                // object when the service runs in the same process.
                MediaService = IMediaService.Stub.asInterface(service);
                //绑定成功
                LLVOStatHelper.statStartProcessStage(2);

                if (listener != null) {
                    listener.onServiceConnected();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //解绑
                LLVOStatHelper.statStartProcessStage(3);

                // The listener is notified before MediaService is cleared, so during that callback
                // it still sees the old reference.
                if (listener != null) listener.onServiceDisconnected();
                MediaService = null;
            }
        };

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setClass(appContext, service);
        // BIND_AUTO_CREATE starts the service if it is not already running. The connection
        // callbacks arrive later on the main thread.
        appContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);//重要，绑定服务器

        // Stage 1 is recorded right after the request, so it always precedes stage 2.
        LLVOStatHelper.statStartProcessStage(1);

    }

    public static void setAppContext(Context ctx) {
        AppContext = ctx;
    }

    public static LLVOFilterGenerateAdapter getFilterGenerator() {
        return mFilterGenerator;
    }

    public static void setFilterGenerator(LLVOFilterGenerateAdapter generator) {
        mFilterGenerator = generator;
    }

    protected static void finish() {
        // The field is copied into a local so that a disconnect clearing it between the check and
        // the call cannot cause a NullPointerException.
        IMediaService mediaService = MediaService;
        if (mediaService != null) {
            // A RemoteException from the service is swallowed, so finish never throws it.
            try {
                mediaService.finish();
            } catch (RemoteException e) {
            }
        }
    }
}
