/*
 * Android service that receives push messages and routes them into the dispatcher. Every entry
 * point first calls ensureMessenger. It builds one process-wide PushMessengerIMPL and registers
 * the built-in SDKMessageHandler policy, then any factory named in the manifest metadata. A
 * started intent carries a Message, which is queued for local handlers and broadcast to remote
 * callbacks. Binding returns the same messenger, so clients can send messages or register
 * callbacks.
 */
package com.uc.push.dispatcher;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * SDK IPC服务
 * 1.处理Intent中的消息
 * 2.远程Binder通讯
 */
public class PushHandlerService extends Service {

    //服务端消息接收器
    private static PushMessengerIMPL sMessenger;
    /**
     * Guards the creation of sMessenger, so the messenger and its policies are set up once per
     * process.
     */
    private final static Object sLock = new Object();

    /**
     * 创建服务端消息接收器
     */
    private static void ensureMessenger(Context context) {
        synchronized (sLock) {
            if (sMessenger == null) {
                sMessenger = new PushMessengerIMPL(context);
                sMessenger.applyPolicies(new PushHandlerPolicyFactory() {
                    @Override
                    public ArrayList<PushPolicy> createPolicies() {
                        ArrayList<PushPolicy> policies = new ArrayList<>();
                        PushPolicy policy = new PushPolicy();
                        policy.className = SDKMessageHandler.class.getName();
                        // Only the first of these types is acted on by
                        // SDKMessageHandler.handleMessage; the others are routed to it but ignored
                        // there.
                        policy.messageTypes = new int[]{15728640, //透传
                                15728641,
                                15728642,
                                15728643};
                        policies.add(policy);
                        return policies;
                    }
                });
                // This is applied after the built-in policy, so for any shared type
                // SDKMessageHandler is listed and called first. A null factory is ignored.
                sMessenger.applyPolicies(createPolicyFactory(context));
            }
        }
    }

    private static PushHandlerPolicyFactory createPolicyFactory(Context context) {
        try {
            ComponentName componentName = new ComponentName(context, PushHandlerService.class);
            PackageManager packageManager = context.getPackageManager();
            ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = serviceInfo.metaData;
            // The policy_factory value must name a class with a public no-argument constructor.
            // Missing metadata, an unknown name or a class of the wrong type all lead to a null
            // result.
            String factoryName = metaData.getString("policy_factory");
            Class<?> clazz = Class.forName(factoryName);
            Object factory = clazz.getConstructor().newInstance();
            if (factory instanceof PushHandlerPolicyFactory) {
                return (PushHandlerPolicyFactory) factory;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ensureMessenger(getApplicationContext());

        Intent serviceIntent = new Intent();
        serviceIntent.setClass(getApplicationContext(), PushHandlerService.class);
        // Binds the service to itself through the application context with BIND_AUTO_CREATE; both
        // connection callbacks are empty.
        getApplicationContext().bindService(serviceIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

        return sMessenger;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ensureMessenger(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ensureMessenger(getApplicationContext());

        // The system can restart a START_STICKY service with a null intent, which is why the
        // intent is checked.
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra("buildin_key_message");
            if (parcelable != null && parcelable instanceof Message) {
                Message message = (Message) parcelable;
                if (message.getData() != null) {
                    // Sets the app class loader so that Parcelable values inside the Bundle can be
                    // unmarshalled.
                    message.getData().setClassLoader(getApplicationContext().getClassLoader());
                }
                sMessenger.onReceiveIntentMessage(message);
            }
        }

        return START_STICKY;
    }
}
