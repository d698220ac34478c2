/*
 * Dispatches incoming messages and relays them through the r_2 proxy held in the inherited field
 * b. The one-argument a handles types 0 and 1: it decodes a parameter object, copies its b and c
 * into a new one, and sends that on the proxy's connector with a header built from the same type
 * number. Type -2 goes to bindings v_2 together with the shared t_2.a. The two-argument a accepts
 * only type -1 and passes it to v_2 along with the receiver. Any k_2 thrown while reading ends the
 * call with false.
 */
package org.chromium.blink.mojom;

import java.io.PrintStream;

import org.chromium.mojo.system.impl.CoreImpl;

public final class s_2 extends org.chromium.mojo.bindings.t_2 {
    public s_2(CoreImpl coreImpl, r_2 proxy) {
        super(coreImpl, proxy);
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message) {
        try {
            org.chromium.mojo.bindings.h0_2 serviceMessage = message.a();
            org.chromium.mojo.bindings.y_2 messageHeader = serviceMessage.d;
            // The header must pass c(): with 4 when a(4) holds on the header, and with 0
            // otherwise. If it fails, the message is rejected.
            if (!messageHeader.c(messageHeader.a(4) ? 4 : 0)) {
                return false;
            }
            int type = messageHeader.b;
            if (type == -2) {
                return org.chromium.mojo.bindings.v_2.a(t_2.a, serviceMessage);
            }
            if (type == 0) {
                // The type 0 payload is decoded as p_2, and only its fields b and c are copied
                // forward.
                p_2 params = p_2.a(serviceMessage.b());
                r_2 proxy = (r_2) this.b;
                long first = params.b;
                long second = params.c;
                p_2 forwarded = new p_2();
                forwarded.b = first;
                forwarded.c = second;
                org.chromium.mojo.bindings.q_2 connector = proxy.a;
                // The copy is encoded with the connector's a and sent on its b, under a header
                // built from 0 to match the incoming type.
                connector.b.a(forwarded.a(connector.a, new org.chromium.mojo.bindings.y_2(0)));
                return true;
            }
            if (type == 1) {
                // Type 1 follows the same path as type 0, using q_2, whose b field is an int
                // rather than a long.
                q_2 params = q_2.a(serviceMessage.b());
                r_2 proxy = (r_2) this.b;
                int first = params.b;
                long second = params.c;
                q_2 forwarded = new q_2();
                forwarded.b = first;
                forwarded.c = second;
                org.chromium.mojo.bindings.q_2 connector = proxy.a;
                connector.b.a(forwarded.a(connector.a, new org.chromium.mojo.bindings.y_2(1)));
                return true;
            }
            // Any type other than -2, 0 or 1 is refused.
            return false;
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
            // A message gets through only if c() passes, with 5 or 1 depending on a(4), and its
            // type is exactly -1.
            if (!messageHeader.c(messageHeader.a(4) ? 5 : 1) || messageHeader.b != -1) {
                return false;
            }
            return org.chromium.mojo.bindings.v_2.a(this.a, t_2.a, serviceMessage, receiver);
        } catch (org.chromium.mojo.bindings.k_2 e) {
            PrintStream err = System.err;
            e.toString();
            err.getClass();
            return false;
        }
    }
}
