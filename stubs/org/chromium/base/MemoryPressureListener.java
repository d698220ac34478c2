// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it keeps the last memory-pressure level reported and hands critical pressure to the VM's collector.
package org.chromium.base;

public class MemoryPressureListener {
    /** The last level reported (1 moderate, 2 critical). */
    public static volatile int lastLevel;

    public static void a(int level) {
        lastLevel = level;
        if (level >= 2) {
            System.gc();
        }
    }
}
