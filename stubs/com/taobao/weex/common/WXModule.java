// Stand-in for the maker's cross-platform UI runtime (weex, not taken from any registry): base of script-callable
// modules; no weex runtime exists to call them.
package com.taobao.weex.common;

public abstract class WXModule {
    /** Called when the page's activity is destroyed. */
    public void onActivityDestroy() {
    }
}
