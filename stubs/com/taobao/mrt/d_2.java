// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): a named handler that
// the runtime calls with an action and its arguments and that answers with a result map.
package com.taobao.mrt;

import java.util.Map;

public interface d_2 {
    Map<String, Object> a(String action, Map<String, Object> args);
}
