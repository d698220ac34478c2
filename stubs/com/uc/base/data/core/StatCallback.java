// Stand-in for the maker's binary data-object library (not served by any registry): told of the library's own statistics.
package com.uc.base.data.core;

import java.util.Map;

public interface StatCallback {
    void onStat(String action, int status, String ttid, String type, Map<String, String> extras);
}
