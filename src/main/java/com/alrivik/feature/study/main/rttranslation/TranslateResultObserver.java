/*
 * Waits for the first pair event after a lock. It competes with the 2000 ms timeout set up in
 * onStateChanged, and the shared one-element flag lets only whichever runs first report the lock
 * card. This observer also unregisters itself from the pair event.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.util.Pair;

import androidx.lifecycle.Observer;

class TranslateResultObserver implements Observer<Pair<String, Integer>> {
    final RTSearchWordTabManager manager;
    final boolean[] called;
    final String word;

    TranslateResultObserver(RTSearchWordTabManager manager, boolean[] called, String word) {
        this.manager = manager;
        this.called = called;
        this.word = word;
    }

    @Override
    public void onChanged(Pair<String, Integer> pair) {
        boolean[] called = this.called;
        if (!called[0]) {
            called[0] = true;
            RTSearchWordTabManager.getViewModel(this.manager).getPairEvent().removeEventObserver(this);
            RTSearchWordTabManager.showCachedTranslation(this.manager, this.word, pair);
        }
    }
}
