/*
 * Holds one load state and, when EditEventDispatcher applies it to a listener entry, passes that
 * state to the entry listener's onStateChanged.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.data.LoadState2;
import function.Consumer2;

public final class StateChangeNotifier implements Consumer2 {
    public final LoadState2 loadState;

    public StateChangeNotifier(LoadState2 loadState2) {
        this.loadState = loadState2;
    }

    @Override
    public final void accept(Object obj) {
        ((EditEventDispatcher.ListenerEntry) obj).listener.onStateChanged(this.loadState);
    }
}
