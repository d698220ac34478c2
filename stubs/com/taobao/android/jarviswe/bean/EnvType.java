// Stand-in for the maker's workflow engine (not taken from any registry): server environments.
package com.taobao.android.jarviswe.bean;

public enum EnvType {
    ONLINE,
    PRE,
    DAILY
}
