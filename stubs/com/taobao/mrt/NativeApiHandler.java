// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): a handler of native API calls made by
// scripts.
package com.taobao.mrt;

import java.util.Map;

public interface NativeApiHandler {
    Map<String, Object> handle(String apiName, Map<String, Object> data);
}
