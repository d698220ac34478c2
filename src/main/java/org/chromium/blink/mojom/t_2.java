/*
 * Holds in a one shared o_2 instance, which s_2 hands to bindings v_2.
 */
package org.chromium.blink.mojom;

public abstract class t_2 {
    public static final o_2 a = new o_2();
}
