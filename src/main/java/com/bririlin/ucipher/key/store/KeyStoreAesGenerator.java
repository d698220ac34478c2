/*
 * Generator type with no members, built by the factory for its own value and as the default.
 */
package com.bririlin.ucipher.key.store;

public class KeyStoreAesGenerator implements KeyGenerator2 {
}
