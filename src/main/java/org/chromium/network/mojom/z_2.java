/*
 * Receives mojo messages, decodes the parameter struct that the header's ordinal selects, copies
 * its fields into a fresh struct of the same type, and re-encodes that struct against handler.a
 * with a new header carrying the same ordinal. The handler is field a of the base class's b cast
 * to y_2, and the bytes go to handler.b.a. The first a handles messages without a reply. The
 * second also takes a receiver, which for ordinal 3 travels with the forwarded message inside a
 * callback. Each returns true only after forwarding a known ordinal; failed header checks, unknown
 * ordinals and k_2 decode errors give false.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.system.impl.CoreImpl;

/**
 * Stub that decodes incoming messages, re-encodes their parameters and forwards each call
 * through the handler of the proxy implementation.
 */
public final class z_2 extends org.chromium.mojo.bindings.t_2 {

    /**
     * Both arguments go to t_2 unchanged; both dispatch methods later cast the inherited b to y_2.
     */
    public z_2(CoreImpl core, y_2 impl) {
        super(core, impl);
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message) {
        org.chromium.mojo.bindings.h0_2 messageWithHeader;
        try {
            messageWithHeader = message.a();

            org.chromium.mojo.bindings.y_2 header = messageWithHeader.d;
            // The message is dropped unless header.c accepts it; the value it checks is 4 when
            // header.a(4) is true and 0 otherwise.
            if (!header.c(header.a(4) ? 4 : 0)) {
                return false;
            }

            // header.b selects the parameter struct. Ordinal 3 has no case here because only the
            // reply-capable method handles it, so a reply-less message with ordinal 3 falls to
            // default and returns false.
            switch (header.b) {
                // Ordinal -2 is not a forwarded call: v_2.a processes it with l0_2.a, and its
                // result is returned as is.
                case -2:
                    return org.chromium.mojo.bindings.v_2.a(l0_2.a, messageWithHeader);

                case 0: {
                    // Every case follows one pattern: decode with the struct's static a, copy each
                    // field into a new instance, encode that instance against handler.a with a
                    // fresh y_2 holding the case's ordinal, and hand the result to handler.b.a.
                    c0_2 result = c0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    l_2 value = result.b;
                    c0_2 forwarded = new c0_2();
                    forwarded.b = value;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(0)));
                    return true;
                }
                case 1: {
                    e0_2 result1 = e0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    o0_2 value = result1.b;
                    // The decoded handle is put into the forwarded struct as is, so it goes out
                    // with the re-encoded message.
                    org.chromium.mojo.system.b_2 handle = result1.c;
                    e0_2 forwarded = new e0_2();
                    forwarded.b = value;
                    forwarded.c = handle;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(1)));
                    return true;
                }
                case 2: {
                    d0_2 result2 = d0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    n0_2 first = result2.b;
                    o0_2 second = result2.c;
                    d0_2 forwarded = new d0_2();
                    forwarded.b = first;
                    forwarded.c = second;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(2)));
                    return true;
                }
                case 4: {
                    // Unlike the other cases, b0_2 is decoded inline. decoder.b() is paired with
                    // decoder.a() in finally, so the pair completes even when reading the header
                    // or the field at offset 8 throws.
                    org.chromium.mojo.bindings.x_2 payload = messageWithHeader.b();
                    org.chromium.mojo.bindings.i_2 decoder = new org.chromium.mojo.bindings.i_2(payload);
                    decoder.b();
                    b0_2 result3;
                    try {
                        // The value read through b0_2.c only reaches the constructor; the struct's
                        // single field comes from offset 8.
                        int elementsOrVersion = decoder.a(b0_2.c).b;
                        result3 = new b0_2(elementsOrVersion);
                        result3.b = org.chromium.mojo_base.mojom.a_2.a(decoder, 8);
                    } finally {
                        decoder.a();
                    }
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    org.chromium.mojo_base.mojom.a_2 value = result3.b;
                    b0_2 forwarded = new b0_2();
                    forwarded.b = value;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(4)));
                    return true;
                }
                case 5: {
                    org.chromium.mojo.bindings.x_2 payload1 = messageWithHeader.b();
                    org.chromium.mojo.bindings.i_2 decoder1 = new org.chromium.mojo.bindings.i_2(payload1);
                    decoder1.b();
                    g0_2 result4;
                    try {
                        int elementsOrVersion = decoder1.a(g0_2.c).b;
                        result4 = new g0_2(elementsOrVersion);
                        // The same inline pattern as ordinal 4, except that the single field is an
                        // int read at offset 8.
                        result4.b = decoder1.b(8);
                    } finally {
                        decoder1.a();
                    }
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    int id = result4.b;
                    g0_2 forwarded = new g0_2();
                    forwarded.b = id;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(5)));
                    return true;
                }
                case 6: {
                    f0_2 result5 = f0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    // Ordinal 6 carries nothing but a handle, which is copied across unchanged.
                    org.chromium.mojo.system.b_2 handle = result5.b;
                    f0_2 forwarded = new f0_2();
                    forwarded.b = handle;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(6)));
                    return true;
                }
                case 7: {
                    a0_2 result6 = a0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    m0_2 info = result6.b;
                    a0_2 forwarded = new a0_2();
                    forwarded.b = info;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(7)));
                    return true;
                }
                default:
                    return false;
            }
        } catch (org.chromium.mojo.bindings.k_2 e) {
            // A k_2 thrown while decoding any case ends here, so the message counts as unhandled
            // and no partial call reaches the handler.
            e.toString();
            return false;
        }
    }

    @Override
    public final boolean a(org.chromium.mojo.bindings.x_2 message, org.chromium.mojo.bindings.z_2 receiver) {
        org.chromium.mojo.bindings.h0_2 messageWithHeader;
        try {
            messageWithHeader = message.a();

            org.chromium.mojo.bindings.y_2 header = messageWithHeader.d;
            // The same acceptance check as the reply-less path, but with 5 or 1 instead of 4 or 0,
            // so the two methods accept headers separately.
            if (!header.c(header.a(4) ? 5 : 1)) {
                return false;
            }

            switch (header.b) {
                case -1:
                    // Unlike the -2 case, v_2.a also gets the base class's a and the receiver.
                    return org.chromium.mojo.bindings.v_2.a(a, l0_2.a, messageWithHeader, receiver);
                case 3: {
                    h0_2 result = h0_2.a(messageWithHeader.b());
                    org.chromium.mojo.bindings.r_2 proxy = (y_2) b;
                    long first = result.b;
                    long second = result.c;
                    // The callback is built from the base class's a, the receiver and header.a()
                    // of the incoming header. It is then wrapped in a j0_2 that goes out with the
                    // forwarded message.
                    k0_2 callback = new k0_2(a, receiver, header.a());
                    h0_2 forwarded = new h0_2();
                    forwarded.b = first;
                    forwarded.c = second;
                    org.chromium.mojo.bindings.q_2 handler = proxy.a;
                    // The forwarded header is y_2(3, 1, 0L) rather than the one-argument form. The
                    // two-argument handler.b.a overload is used so the wrapped callback
                    // accompanies the message.
                    handler.b.a(forwarded.a(handler.a, new org.chromium.mojo.bindings.y_2(3, 1, 0L)), new j0_2(callback));
                    return true;
                }
                default:
                    return false;
            }
        } catch (org.chromium.mojo.bindings.k_2 e) {
            e.toString();
            return false;
        }
    }
}
