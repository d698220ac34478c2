/*
 * Receives the reply for a request and passes it to a z_2 callback. The message must pass the
 * header check a(6, 6); its payload is then decoded as x_2, and the callback gets x_2's long b and
 * its e_2 c.
 */
package org.chromium.blink.mojom;

public final class y_2 extends org.chromium.mojo.bindings.i0_2 implements org.chromium.mojo.bindings.z_2 {
    public final z_2 a;

    public y_2(z_2 callback) {
        this.a = callback;
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message) {
        try {
            org.chromium.mojo.bindings.h0_2 serviceMessage = message.a();
            if (!serviceMessage.d.a(6, 6)) {
                // A message that fails the header check is left unhandled, and the callback is not
                // called.
                return false;
            }
            x_2 params = x_2.a(serviceMessage.b());
            this.a.a(params.b, params.c);
            return true;
        } catch (org.chromium.mojo.bindings.k_2 e) {
            // A k_2 thrown while decoding returns false, and the callback is not called.
            return false;
        }
    }
}
