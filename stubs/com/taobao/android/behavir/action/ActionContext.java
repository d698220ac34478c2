// Stand-in for the maker's behaviour-decision SDK (not taken from any registry): the state one action run carries.
package com.taobao.android.behavir.action;

public class ActionContext {
    public static ActionContext create() {
        return new ActionContext();
    }
}
