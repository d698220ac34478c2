package com.bririlin.scank.feature.member;

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect;
import com.bririlin.kmp.base.kmp_base.mvi.Store;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class MemberLoadAction implements MviEffect<MemberState> {
    /** Nothing in the tree shows work for this effect: it completes at once and leaves the store as it is. */
    @Override
    public Object call(Store<MemberState> store, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
