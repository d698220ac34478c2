/*
 * Presents an internal ClientOwner as the exported WebMessagePort by forwarding close, postMessage
 * and callback registration to the MessagePort it holds. Outgoing messages are read through
 * WebMessageDataAdapter and their ClientOwner ports are unwrapped to MessagePort. Incoming
 * messages have their ports wrapped back by wrapPorts through WebMessageCallbackAdapter. The
 * static helpers convert whole port arrays in either direction.
 */
package com.uc.sdk_glue.webkit;

import android.os.Handler;

import com.uc.webkit.impl.ClientHolder;
import com.uc.webkit.impl.ClientOwner;
import com.uc.webview.export.WebMessage;
import com.uc.webview.export.WebMessagePort;

import java.io.IOException;

import org.chromium.content_public.browser.MessagePort;

public final class WebMessagePortAdapter extends WebMessagePort {
    public final ClientOwner delegate;

    public WebMessagePortAdapter(ClientOwner port) {
        this.delegate = port;
    }

    @Override
    public final void close() throws IOException {
        this.delegate.port.close();
    }

    @Override
    public final void postMessage(WebMessage message) throws IOException {
        // Viewing the exported message through WebMessageDataAdapter yields its ports as
        // ClientOwner objects, ready to be unwrapped below.
        WebMessageDataAdapter data = new WebMessageDataAdapter(message);
        MessagePort target = this.delegate.port;
        String payload = data.getData();
        ClientOwner[] owners = data.getPorts();
        MessagePort[] ports;
        // No transferred ports stays null and is not turned into an empty array.
        if (owners == null) {
            ports = null;
        } else {
            ports = new MessagePort[owners.length];
            for (int i = 0; i < owners.length; i++) {
                ports[i] = owners[i].port;
            }
        }
        target.postMessage(payload, ports);
    }

    @Override
    public final void setWebMessageCallback(WebMessageCallback callback) {
        // Both overloads share one path; this one passes a null Handler through unchanged.
        setWebMessageCallback(callback, null);
    }

    @Override
    public final void setWebMessageCallback(WebMessageCallback callback, Handler handler) {
        ClientOwner owner = this.delegate;
        WebMessageCallbackAdapter adapter = new WebMessageCallbackAdapter(callback);
        // A null callback clears the port's callback instead of being wrapped; the adapter built
        // above is used only when the callback is non-null.
        owner.port.setMessageCallback(callback == null ? null : new ClientHolder(owner, adapter), handler);
    }

    /**
     * Null input gives null output, and each element gets a fresh wrapper.
     */
    public static WebMessagePort[] wrapPorts(ClientOwner[] ports) {
        if (ports == null) {
            return null;
        }
        WebMessagePortAdapter[] adpaters = new WebMessagePortAdapter[ports.length];
        for (int i = 0; i < ports.length; i++) {
            adpaters[i] = new WebMessagePortAdapter(ports[i]);
        }
        return adpaters;
    }

    public static ClientOwner[] unwrapPorts(WebMessagePort[] ports) {
        if (ports == null) {
            return null;
        }
        ClientOwner[] realPorts = new ClientOwner[ports.length];
        for (int i = 0; i < ports.length; i++) {
            // Entries that are not WebMessagePortAdapter instances stay null, so the result keeps
            // the input's length and positions.
            if (ports[i] instanceof WebMessagePortAdapter) {
                realPorts[i] = ((WebMessagePortAdapter) ports[i]).delegate;
            }
        }
        return realPorts;
    }
}
