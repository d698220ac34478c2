// Stand-in for the maker's web-engine child-process launcher helper (not served by any registry): a plain
// stand-in; the engine loads this class early by name and nothing else is asked of it here.
package com.uc.content.browser;

public class ChildProcessLauncherHelperImpl {
    public ChildProcessLauncherHelperImpl() {
    }
}
