// Stand-in for the maker's on-device data SDK (not taken from any registry): the listener that gets the outcome of a
// model run as a success flag and a result map, under the shrinker's name the code calls.
package com.tmall.android.dai;

import java.util.Map;

public interface b_2 {
    void a(boolean success, Map<String, Object> data);
}
