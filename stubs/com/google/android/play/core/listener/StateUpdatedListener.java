// Stand-in for Play Core's state listener (com.google.android.play.core; not in any artifact the build takes).
package com.google.android.play.core.listener;

public interface StateUpdatedListener<StateT> {
    void onStateUpdate(StateT state);
}
