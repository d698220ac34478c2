/*
 * Holds the splice function fragment so the load and move runnables can reach its callback.
 */
package com.veltatix.editor.splice;

class Callback2 implements SpliceFunctionFragment.Callback1 {
    final SpliceFunctionFragment fragment;

    Callback2(SpliceFunctionFragment f) {
        this.fragment = f;
    }
}
