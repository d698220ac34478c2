// Stand-in for the maker's module framework (not taken from any registry): environment and module states.
package com.yunos.lego;

public class LegoPublic {
    public enum LegoAppEnv {
        ONLINE,
        PREPARE,
        DAILY
    }

    public enum LegoModStat {
        NONE,
        AVAILABLE
    }
}
