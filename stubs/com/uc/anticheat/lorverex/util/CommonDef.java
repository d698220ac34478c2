// Stand-in for the maker's anti-cheat session SDK (not served by any registry): shared constants.
package com.uc.anticheat.lorverex.util;

public class CommonDef {
    /** The separators that join the parts of a report line; split() gives the separator text. */
    public enum Separator {
        NODE("^"), ITEM("`"), SUB_ITEM("~"), KV("!");

        private final String mText;

        Separator(String text) {
            mText = text;
        }

        public String split() {
            return mText;
        }
    }
}
