// Stand-in for the maker's user-plan SDK (not taken from any registry): the kinds of difference between two lists.
package com.taobao.android.upp.diff.delta;

public enum DeltaType {
    CHANGE,
    DELETE,
    INSERT
}
