// Stand-in for the maker's JS SDK bridge (not served by any registry): where an event is delivered.
package com.uc.base.jssdk;

public enum DispatchType {
    /** Every live JS context (pages and app workers). */
    APP_WORKER
}
