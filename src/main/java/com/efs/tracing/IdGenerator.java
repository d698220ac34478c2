/*
 * Makes random IDs: a random UUID with its hyphens removed, which gives 32 lowercase hexadecimal
 * characters.
 */
package com.efs.tracing;

import java.util.UUID;

public class IdGenerator {

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
