// Stand-in for the maker's on-device data SDK (not taken from any registry): the callback of a compute run, under the
// shrinker's name the code calls (a failure with its error, b success with the results).
package com.tmall.android.dai;

public interface a_2 {
    void a(DAIError error);

    void b(Object... results);
}
