// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): the logger the host installs, under the
// shrinker's name the code calls. The runtime hands it each line with its level name, tag and text.
package com.taobao.mrt.utils;

public interface e_2 {
    void a(String level, String tag, String content);
}
