// Stand-in for the maker's log SDK (not taken from any registry).
package com.taobao.tao.log;

public interface LogAdapter {
}
