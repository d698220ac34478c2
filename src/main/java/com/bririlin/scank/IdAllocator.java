/*
 * Assigns the public id constants in its static initializer, each drawn in declaration order from
 * one shared static counter.
 */
package com.bririlin.scank;

import kotlin.jvm.JvmField;

/** Hands out consecutive ids starting at 0x40000001. */
public final class IdAllocator {
    /**
     * nextId returns the current value and then increments it, so constantIdB gets 0x40000001,
     * constantIdC gets 0x40000002 and viewTimeUpdateId gets 0x4000000B.
     */
    private static int counter = 0x40000001;

    @JvmField
    public static final int constantIdB;
    @JvmField
    public static final int constantIdC;
    @JvmField
    public static final int constantIdD;
    @JvmField
    public static final int constantIdE;
    @JvmField
    public static final int constantIdF;
    @JvmField
    public static final int constantIdG;
    @JvmField
    public static final int constantIdH;
    @JvmField
    public static final int constantIdI;
    @JvmField
    public static final int constantIdJ;
    @JvmField
    public static final int constantIdK;
    /** Sent after an asset's view time is saved locally (QueryAssetDetailApiV2). */
    @JvmField
    public static final int viewTimeUpdateId;

    static {
        // Only this initializer can create an allocator, because the constructor is private.
        IdAllocator allocator = new IdAllocator();
        constantIdB = allocator.nextId();
        constantIdC = allocator.nextId();
        constantIdD = allocator.nextId();
        constantIdE = allocator.nextId();
        constantIdF = allocator.nextId();
        constantIdG = allocator.nextId();
        constantIdH = allocator.nextId();
        constantIdI = allocator.nextId();
        constantIdJ = allocator.nextId();
        constantIdK = allocator.nextId();
        // Allocated after K, so the ten constants above keep their values.
        viewTimeUpdateId = allocator.nextId();
    }

    /**
     * Post-increment on a static field, so any new nextId call continues after the last value
     * handed out.
     */
    public final int nextId() {
        return counter++;
    }

    private IdAllocator() {}
}
