/*
 * Receives a history row's clicks, long presses and checkbox changes, each with the row's data and
 * list position.
 */
package com.alrivik.feature.audio.tts.history;

import android.view.View;

import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;

public interface ITTSHistoryItemClickListener {
    void onItemClick(TTSHistoryViewData node, int position);
    void onItemLongClick(View view, TTSHistoryViewData node, int position);
    void onCheckChanged(TTSHistoryViewData node, boolean isChecked, int position);
}
