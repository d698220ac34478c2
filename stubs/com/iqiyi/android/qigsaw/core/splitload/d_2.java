// Stand-in for the split framework's fallback class-loader callback (com.iqiyi qigsaw, not served by any registry
// the build uses): asked for a class that no installed split holds; returns it or null.
package com.iqiyi.android.qigsaw.core.splitload;

public interface d_2 {
    Class<?> a(String className);
}
