/*
 * Dispatches messages for the w0_2 proxy held in the inherited field b. The one-argument a relays
 * type 1 by decoding an r0_2 and sending a copy of its b with header y_2(1); type -2 goes to
 * bindings v_2 with the shared y0_2.a. The two-argument a handles type 0 as a request. It checks
 * the empty s0_2 payload, records the core, the receiver and the request id in a v0_2, and sends a
 * new s0_2 on the proxy with a u0_2 attached. When the answer comes back, u0_2 sends it to the
 * original receiver. Type -1 goes to v_2 with the receiver; other types and k_2 failures return
 * false.
 */
package org.chromium.blink.mojom;

import java.io.PrintStream;

import org.chromium.mojo.system.impl.CoreImpl;

public final class x0_2 extends org.chromium.mojo.bindings.t_2 {
    public x0_2(CoreImpl coreImpl, w0_2 proxy) {
        super(coreImpl, proxy);
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message) {
        try {
            org.chromium.mojo.bindings.h0_2 serviceMessage = message.a();
            org.chromium.mojo.bindings.y_2 messageHeader = serviceMessage.d;
            // The header must pass c(), with 4 when a(4) holds and with 0 otherwise.
            if (!messageHeader.c(messageHeader.a(4) ? 4 : 0)) {
                return false;
            }
            int type = messageHeader.b;
            if (type == -2) {
                return org.chromium.mojo.bindings.v_2.a(y0_2.a, serviceMessage);
            }
            // Type 1 is the only other type handled here.
            if (type != 1) {
                return false;
            }
            org.chromium.mojo.bindings.x_2 payload = serviceMessage.b();
            org.chromium.mojo.bindings.i_2 decoder = new org.chromium.mojo.bindings.i_2(payload);
            // decoder.b() runs before any read, and the finally block below runs decoder.a()
            // whether or not the reads throw.
            decoder.b();
            r0_2 params;
            try {
                org.chromium.mojo.bindings.g_2 header = decoder.a(r0_2.c);
                // The header is checked against r0_2.c, and its b goes to the r0_2 constructor.
                params = new r0_2(header.b);
                // Field b is read from position 8 by c(8).
                params.b = decoder.c(8);
            } finally {
                decoder.a();
            }
            w0_2 proxy = (w0_2) this.b;
            org.chromium.mojo.bindings.w_2 value = params.b;
            proxy.getClass();
            r0_2 forwarded = new r0_2();
            forwarded.b = value;
            org.chromium.mojo.bindings.q_2 connector = proxy.a;
            // The copy goes out on the connector's b under a header built from 1, the incoming
            // type.
            connector.b.a(forwarded.a(connector.a, new org.chromium.mojo.bindings.y_2(1)));
            return true;
        } catch (org.chromium.mojo.bindings.k_2 e) {
            PrintStream err = System.err;
            e.toString();
            err.getClass();
            return false;
        }
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message, org.chromium.mojo.bindings.z_2 receiver) {
        try {
            org.chromium.mojo.bindings.h0_2 serviceMessage = message.a();
            org.chromium.mojo.bindings.y_2 messageHeader = serviceMessage.d;
            // Here c() is called with 5 or 1 instead of 4 or 0, depending on a(4).
            if (!messageHeader.c(messageHeader.a(4) ? 5 : 1)) {
                return false;
            }
            int type = messageHeader.b;
            if (type == -1) {
                return org.chromium.mojo.bindings.v_2.a(this.a, y0_2.a, serviceMessage, receiver);
            }
            // Apart from -1, only type 0 is accepted as a request.
            if (type != 0) {
                return false;
            }
            org.chromium.mojo.bindings.x_2 payload = serviceMessage.b();
            org.chromium.mojo.bindings.i_2 decoder = new org.chromium.mojo.bindings.i_2(payload);
            decoder.b();
            try {
                // The payload is only checked against s0_2.b, because s0_2 has no fields to read.
                decoder.a(s0_2.b);
            } finally {
                decoder.a();
            }
            w0_2 proxy = (w0_2) this.b;
            CoreImpl coreImpl = this.a;
            // The request id comes from the incoming header, and u0_2 later puts it on the reply.
            long requestId = messageHeader.a();
            v0_2 requestContext = new v0_2(coreImpl, receiver, requestId);
            proxy.getClass();
            s0_2 request = new s0_2();
            org.chromium.mojo.bindings.q_2 connector = proxy.a;
            // The outgoing s0_2 uses header y_2(0, 1, 0L), with 0 in place of an id. The u0_2
            // passed alongside takes the answer and sends it back under the id saved in the v0_2.
            connector.b.a(request.a(connector.a, new org.chromium.mojo.bindings.y_2(0, 1, 0L)), new u0_2(requestContext));
            return true;
        } catch (org.chromium.mojo.bindings.k_2 e) {
            PrintStream err = System.err;
            e.toString();
            err.getClass();
            return false;
        }
    }
}
