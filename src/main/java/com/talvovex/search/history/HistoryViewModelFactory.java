/*
 * Raw Function0 factory that returns a new SearchHistoryViewModel on every invoke call.
 */
package com.talvovex.search.history;

import com.bririlin.kmp_ai_studio.search.vm.SearchHistoryViewModel;

import kotlin.jvm.functions.Function0;

public final class HistoryViewModelFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new SearchHistoryViewModel();
    }
}
