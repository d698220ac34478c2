/*
 * Android Service whose onBind returns one WalleServiceImpl, created with the service object, so
 * every bind gets the same stub. Creating that stub runs WalleServiceImpl's setup of logging, the
 * mtop instance and the module. The other lifecycle callbacks only log and defer to Service.
 */
package com.alrivik.feature.wama;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;

public class WalleService extends Service
{
    private String TAG = "WalleService";

    IWalleService binder = new WalleServiceImpl();

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        ULog.i(TAG, "WalleService onBind");
        return (IBinder) binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ULog.i(TAG, "WalleService onCreate");
    }

    @Override
    public void onDestroy()
    {
        ULog.i(TAG, "WalleService onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        ULog.i(TAG, "WalleService onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent)
    {
        ULog.i(TAG, "WalleService onRebind");
        super.onRebind(intent);
    }
}
