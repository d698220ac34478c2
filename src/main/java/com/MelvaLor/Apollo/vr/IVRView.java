package com.MelvaLor.Apollo.vr;

import android.view.View;

/**
 * A view that can be shown in VR: it gives the real view to place in the hierarchy and tells
 * whether it is currently animating, so the wrapper knows when to redraw its texture.
 */
public interface IVRView {

    /** State of a VR view; while ANIMATING its texture is redrawn on every frame. */
    enum VRViewState {
        NORMAL,
        ANIMATING
    }

    View asView();

    VRViewState getVRViewState();
}
