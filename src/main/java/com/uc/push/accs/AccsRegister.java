/*
 * Sets up the ACCS push client and registers the device for Agoo pushes. initAccs must run first.
 * It creates the client config under the tag "agoo", points Agoo message delivery at
 * AccsPushIntentService, and binds the app with the device's UTDID. register then reads the app
 * key back from that config and registers with TaobaoRegister. Both outcomes are sent to
 * PushHandlerService under key 15728643 before the caller's callback runs.
 */
package com.uc.push.accs;

import android.content.Context;
import android.os.Bundle;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

public class AccsRegister {

    public static void initAccs(Context context, boolean isPrintLog, String appKey, String appSecret, boolean isUseDebugServer, int forcedAppVersion, IAppReceiver userListener) {
        // Any exception during setup is swallowed, so a failed init only shows later, for example
        // when register cannot find the "agoo" config.
        try {
            netconfig.NetConfig.setEnabled(false);
            ACCSManager.setAppkey(context, appKey, forcedAppVersion);
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder().setTag("agoo").setAppKey(appKey).setAutoCode(appSecret);
            // Only the production setup overrides the hosts and public keys; with the debug
            // server, the builder keeps its defaults.
            if (!isUseDebugServer) {
                // 正式环境
                builder.setChannelHost("openjmacs4uc.m.taobao.com").setInappHost("openacs4uc.m.taobao.com").setChannelPubKey(10).setInappPubKey(10);
            }
            ACCSClient.init(context, builder.build());

            // Makes Agoo deliver incoming messages to AccsPushIntentService.onMessage, which
            // relays them to PushHandlerService.
            TaobaoRegister.setAgooMsgReceiveService(AccsPushIntentService.class.getName());
            ACCSClient client = ACCSClient.getAccsClient("agoo");
            String utdid = UTDevice.getUtdid(context);
            IAppReceiver realListener = userListener;
            // If the caller passes no listener, the app is bound with a listener that ignores
            // every event and returns null for service lookups.
            if (realListener == null) {
                realListener = new IAppReceiver() {

                    @Override
                    public Map<String, String> getAllServices() {
                        return null;
                    }

                    @Override
                    public void onBindApp(int arg0) {

                    }

                    @Override
                    public void onBindUser(String arg0, int arg1) {

                    }

                    @Override
                    public void onData(String arg0, String arg1, byte[] arg2) {

                    }

                    @Override
                    public void onSendData(String arg0, int arg1) {

                    }

                    @Override
                    public void onUnbindApp(int arg0) {

                    }

                    @Override
                    public void onUnbindUser(int arg0) {

                    }

                    @Override
                    public String getService(String arg0) {
                        return null;
                    }
                };
            }
            client.bindApp(utdid, realListener);
        } catch (Throwable e) {

        }
        // Runs even if setup threw; passing true turns off Tlog output for both ALog and
        // TransformListener.
        if (isPrintLog) {
            ALog.setUseTlog(false);
            logconfig.TransformListener.setUseTlog(false);
        }
    }

    public static void register(Context context, final IRegister registerCallback) {
        try {
            final String utdid = UTDevice.getUtdid(context);
            // Throws if initAccs did not register the "agoo" config; the catch below then reports
            // the failure to the caller's callback.
            String appKey = AccsClientConfig.getConfigByTag("agoo").getAppKey();
            TaobaoRegister.register(context, "agoo", appKey, "", utdid, new IRegister() {
                @Override
                public void onSuccess(String deviceToken) {
                    // The success bundle carries is_success true and the device token as the
                    // payload. It is sent to the service first, then the token is dispatched and
                    // reported through PelneLinManager, and only then is it passed to the caller.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("buildin_key_is_success", true);
                    bundle.putString("buildin_key_channel", "accs");
                    bundle.putString("buildin_key_payload", deviceToken);
                    AccsCallbackTools.sendToPushService(context, 15728643, bundle);
                    message.MessageDispatcher.getInstance();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("channel", "accs");
                    map.put("token", deviceToken);
                    pelnelin.PelneLinManager.getInstance().dispatch(map, "token");
                    pelnelin.PelneLinManager.getInstance().reportToken(deviceToken, "accs");
                    if (registerCallback != null) {
                        registerCallback.onSuccess(deviceToken);
                    }
                }

                @Override
                public void onFailure(String s, String s1) {
                    // The failure bundle uses the same key with is_success false, and it puts the
                    // error message under the plain key "errMsg" rather than a buildin_key_ name.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("buildin_key_is_success", false);
                    bundle.putString("buildin_key_channel", "accs");
                    bundle.putString("buildin_key_error_code", s);
                    bundle.putString("errMsg", s1);
                    AccsCallbackTools.sendToPushService(context, 15728643, bundle);
                    if (registerCallback != null) {
                        registerCallback.onFailure(s, s1);
                    }
                }
            });
        } catch (Throwable e) {
            // Errors thrown before registration starts, such as a missing "agoo" config, reach the
            // caller as the exception's class name and message.
            if (registerCallback != null) {
                registerCallback.onFailure(e.getClass().getName(), e.getMessage());
            }
        }
    }
}
