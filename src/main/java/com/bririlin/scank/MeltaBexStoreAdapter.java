package com.bririlin.scank;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;
import com.bririlin.kmp.base.kmp_base.mvi.Store;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Declares no members of its own.
 */
public final class MeltaBexStoreAdapter implements MviEffect<Object> {
    /** Nothing in the tree shows work for this effect: it completes at once and leaves the store as it is. */
    @Override
    public Object call(Store<Object> store, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
