// Stand-in for the maker's anti-cheat session SDK (not served by any registry): where session reports go.
package com.uc.anticheat.lorverex;

public enum ReportChannel {
    DRC, STAT_MODULE
}
