// Stand-in for the maker's push channel SDK (not taken from any registry): holder of the per-message extra info.
package com.taobao.accs.base;

import java.util.Map;

public abstract class TaoBaseService {
    public static class ExtraInfo {
        public Map<Integer, String> extHeader;
        public String connType;
        public String fromHost;
        public String fromPackage;
    }
}
