/*
 * Holds the TTS history screen's view interface: delete the checked items or a single item, select
 * or clear all, and show either the date-grouped list with its keyword or an empty state.
 */
package com.alrivik.feature.audio.tts.history;

import com.alrivik.feature.audio.tts.history.model.TTSHistoryModelManager;
import com.alrivik.feature.audio.tts.history.model.TTSHistoryViewData;

public class TTSHistoryHistoryContract {

    public interface IView {

        void deleteCheckedItem();

        void deleteItem(TTSHistoryViewData data);

        void handleSelectAll();

        void unSelectAll();

        void showHistoryListView(TTSHistoryModelManager.TTSHistoryHistoriesClassifyByDate list, String keyword);

        void showEmptyView();

        void showEmptyViewBySearch();
    }
}
