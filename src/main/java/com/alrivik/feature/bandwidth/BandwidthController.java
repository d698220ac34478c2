/*
 * Routes signal-lamp messages and web signal notifications into one handler. That handler forwards
 * module data to the external module and records the signal with AIGen2LayoutObserver. Messages
 * already carry a SignalMessage, while notifications carry a string that SignalInfo.parse turns
 * into one, tagged with the source web_should_override. Signals whose key the observer reports as
 * ignored are dropped before either step.
 */
package com.alrivik.feature.bandwidth;

import android.os.Message;

import androidx.annotation.NonNull;

import message.MessageIds;
import event.NotificationIds;
import app.signal.ModuleRegistry;
import modules.ExternalModule;
import modules.DownloadModule;
import signalstate.AIGen2LayoutObserver;
import signal.SignalInfo;
import signal.SignalMessage;
import com.alrivik.ui.base.controller.BaseController;

import java.util.ArrayList;

public class BandwidthController extends BaseController {

    @Override
    public void onMessage(int what, Message message) {
        // Other message ids are ignored; a payload that is not a SignalMessage is dropped.
        if (MessageIds.SIGNAL_LAMP_MESSAGE == what) {
            Object obj = message.obj;
            if (obj != null && obj instanceof SignalMessage) {
                handleSignalLampMsg((SignalMessage) obj);
            }
        }
    }

    @Override
    public void onNotification(int id, Message message) {
        if (NotificationIds.WEB_SIGNAL_NOTIFICATION == id) {
            Object obj = message.obj;
            if (obj != null && obj instanceof String) {
                // An unparsable string gives null and is dropped.
                SignalInfo signalInfo = SignalInfo.parse(String.valueOf(obj));
                if (signalInfo != null) {
                    handleSignalLampMsg(new SignalMessage(signalInfo, "web_should_override"));
                }
            }
        }
    }

    private void handleSignalLampMsg(@NonNull SignalMessage msg) {
        SignalInfo signalInfo = msg.getInfo();
        if (signalInfo != null && !AIGen2LayoutObserver.getInstance().isIgnored(signalInfo.getKey())) {
            // Dispatch happens only when module data is a non-empty list.
            if (signalInfo.getModuleData() != null && ((ArrayList) signalInfo.getModuleData()).size() > 0) {
                // The module is fetched by the name external_module and used only if it is an
                // ExternalModule.
                DownloadModule module = ModuleRegistry.getInstance().getModule("external_module");
                if (module != null && module instanceof ExternalModule) {
                    ExternalModule externalModule = (ExternalModule) module;
                    externalModule.dispatchSignals(signalInfo.getModuleData(), msg.getSource());
                }
            }
            // A signal of type -1 is never recorded, though its module data may still have been
            // dispatched.
            if (signalInfo.getType() != -1) {
                AIGen2LayoutObserver.getInstance().record(signalInfo.getKey(), signalInfo.getType(), signalInfo.getValue(), signalInfo.getExtra());
            }
        }
    }


}
