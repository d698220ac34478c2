/*
 * Posted by the detector listener, it copies a new word into the word LiveData and marks the scan
 * as having a result. It acts only while scanning, so a word that arrives after a lock or reset is
 * dropped.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

public final class UpdateWordRunnable implements Runnable {
    public final RTSearchWordTabManager manager;
    public final String word;

    public UpdateWordRunnable(RTSearchWordTabManager manager, String word) {
        this.manager = manager;
        this.word = word;
    }

    @Override
    public final void run() {
        RTSearchWordVModel viewModel = RTSearchWordTabManager.getViewModel(manager);
        if (viewModel.getStateLiveData().getValue() == RTSearchWordVModel.State.SCANNING
                || viewModel.getStateLiveData().getValue() == RTSearchWordVModel.State.SCANING_WITH_RESULT) {
            // setState would also refuse to replace LOCK_RESULT with this state, but the check
            // above has already excluded it.
            viewModel.setState(RTSearchWordVModel.State.SCANING_WITH_RESULT);
            MutableLiveData<String> data = viewModel.getWordLiveData();
            data.setValue(word);
            Log.e("WordRetrieval", "update " + word);
        }
    }
}
