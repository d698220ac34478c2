/*
 * Handles taps on the save-to-note banner shown by PictureSniffManager.tryShowSaveNotePopup. A
 * checkbox change persists the opt-out through cacheSniffSwitch. The button sends an open-note
 * message with the copied text. Both the button and close report the click together with the
 * checkbox state.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff;

import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;
import app.menu.model.MenuActionInfo;
import message.EventDispatcher;
import message.MessageIds;

class SaveToNotePopupCallback implements PopupClickListener {
    final AbsWindow window;
    /**
     * Shared one-element array whose slot 0 holds the latest checkbox state for the click reports.
     */
    final boolean[] savedFlag;
    final String noteTitle;
    final String noteContent;

    SaveToNotePopupCallback(AbsWindow window, boolean[] savedFlag, String noteTitle, String noteContent) {
        this.window = window;
        this.savedFlag = savedFlag;
        this.noteTitle = noteTitle;
        this.noteContent = noteContent;
    }

    @Override
    public void onBannerClick() {
    }

    @Override
    public void onContentClick() {
    }

    @Override
    public void onCheckChanged(boolean isSelect) {
        savedFlag[0] = isSelect;
        // Persisting is handed to ThreadManager; once true is stored, checkSaveNote declines every
        // later request.
        ThreadManager.execute(() -> PictureSniffManager.cacheSniffSwitch(isSelect));
    }

    @Override
    public void onButtonClick() {
        MenuActionInfo info = new MenuActionInfo();
        // As called from checkSaveNote, noteTitle holds the page url and noteContent the copied
        // text. The copied text therefore becomes the title and the url the subtitle.
        info.setSubtitle(noteTitle);
        info.setTitle(noteContent);
        info.setType(2);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_NOTE, 0, 0, info);
        WebPageStats.reportToolRecommendClick(window.getUrl(),
                window.getTitle(), "save_to_note",
                savedFlag[0] ? "1" : "0", "save_to_note");
    }

    @Override
    public void onDismiss(WebPopupsBanner.DismissType dismissType) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onClose() {
        WebPageStats.reportToolRecommendClick(window.getUrl(),
                window.getTitle(), "save_to_note",
                savedFlag[0] ? "1" : "0", "close");
    }

    @Override
    public void onShow() {
    }
}
