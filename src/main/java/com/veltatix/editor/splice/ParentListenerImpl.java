package com.veltatix.editor.splice;

/**
 * Parent listener the splice host hands to its layout menu, so the menu can reach the host's
 * splice callback.
 */
class ParentListenerImpl extends SpliceImageMenuFragment.ParentListener {
    final SpliceFunctionFragment fragment;

    ParentListenerImpl(SpliceFunctionFragment fragment) {
        this.fragment = fragment;
    }
}
