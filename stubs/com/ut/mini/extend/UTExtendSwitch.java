// Stand-in for the maker's user-tracking SDK (not served by any registry): feature switches.
package com.ut.mini.extend;

public class UTExtendSwitch {
    public static volatile boolean bAntiCheat = true;
}
