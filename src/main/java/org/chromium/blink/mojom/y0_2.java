/*
 * Holds in a one shared q0_2 instance, which x0_2 hands to bindings v_2.
 */
package org.chromium.blink.mojom;

public abstract class y0_2 {
    public static final q0_2 a = new q0_2();
}
