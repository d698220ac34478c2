// Stand-in for the maker's anti-cheat session SDK (not served by any registry): the kinds of session records.
package com.uc.anticheat.lorverex.model.session;

public enum SessionNodeEnum {
    SESSION, UT, CLICK, FLING, SWIPE
}
