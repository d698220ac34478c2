/*
 * Empty final class with only a public no-argument constructor; it holds no state and no
 * behaviour.
 */
package com.MelvaLor.Apollo.auth;

public final class AuthPlaceholder {
    public AuthPlaceholder() {
    }
}
