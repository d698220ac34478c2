// Stand-in for the maker's log SDK (not taken from any registry): levels from all (L) to none (N).
package com.taobao.tao.log;

public enum LogLevel {
    L,
    V,
    D,
    I,
    W,
    E,
    N
}
