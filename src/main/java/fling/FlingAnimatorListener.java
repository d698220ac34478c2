package fling;

import app.fling.FlingListener;

/**
 * What a fling helper tells when its fling starts and ends (FlingAnimator's listener).
 */
public interface FlingAnimatorListener extends FlingListener {
}
