/*
 * Handles the reply message for a request that x0_2 forwarded. It accepts a message only when the
 * header check a(0, 2) holds, decodes a t0_2, and sends a new t0_2 carrying the same b. The reply
 * goes through the stored v0_2's receiver under header y_2(0, 2, c), so it carries the request id
 * taken from the original request.
 */
package org.chromium.blink.mojom;

public final class u0_2 extends org.chromium.mojo.bindings.i0_2 implements org.chromium.mojo.bindings.z_2 {
    public final v0_2 a;

    public u0_2(v0_2 requestContext) {
        this.a = requestContext;
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message) {
        try {
            org.chromium.mojo.bindings.h0_2 serviceMessage = message.a();
            // A message that fails the header check is left unhandled by returning false.
            if (!serviceMessage.d.a(0, 2)) {
                return false;
            }
            t0_2 params = t0_2.a(serviceMessage.b());
            v0_2 requestContext = this.a;
            org.chromium.mojo_base.mojom.h_2 value = params.b;
            requestContext.getClass();
            t0_2 response = new t0_2();
            response.b = value;
            requestContext.b.a(response.a(requestContext.a, new org.chromium.mojo.bindings.y_2(0, 2, requestContext.c)));
            return true;
        } catch (org.chromium.mojo.bindings.k_2 e) {
            // A decode failure of type k_2 returns false, and no reply is sent.
            return false;
        }
    }
}
