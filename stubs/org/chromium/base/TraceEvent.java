// Stand-in for Chromium's base TraceEvent (the web engine's copy is not served by any registry): named trace spans
// handed to the platform's android.os.Trace sections; scoped() opens one that close() ends (try-with-resources).
package org.chromium.base;

import android.os.Trace;

public class TraceEvent implements AutoCloseable {
    private static final int MAX_SECTION_NAME_LENGTH = 127;

    private final String mName;

    private TraceEvent(String name, String arg) {
        mName = name;
        begin(name, arg);
    }

    @Override
    public void close() {
        end(mName);
    }

    public static TraceEvent scoped(String name, String arg) {
        return new TraceEvent(name, arg);
    }

    public static TraceEvent scoped(String name) {
        return new TraceEvent(name, null);
    }

    public static void begin(String name) {
        begin(name, null);
    }

    public static void begin(String name, String arg) {
        String section = name == null ? "" : name;
        if (section.length() > MAX_SECTION_NAME_LENGTH) {
            section = section.substring(0, MAX_SECTION_NAME_LENGTH);
        }
        Trace.beginSection(section);
    }

    public static void end(String name) {
        end(name, null);
    }

    public static void end(String name, String arg) {
        Trace.endSection();
    }
}
