/*
 * Static counter that returns 1, 2, 3 and so on, one value per nextId call.
 */
package com.alrivik.feature.player.ui;

public final class IdGenerator {
    private static int sequence = 1;

    public static final int nextId() {
        int i = sequence;
        sequence = i + 1;
        return i;
    }
}
