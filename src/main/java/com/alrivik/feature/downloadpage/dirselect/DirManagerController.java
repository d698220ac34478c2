package com.alrivik.feature.downloadpage.dirselect;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.ui.base.controller.BaseController;

import app.download.folder.ResultCallback;
import message.MessageIds;

/**
 * Opens the folder picker (DirManagerPage with DirManagerPresenter). SELECT_DOWNLOAD_DIR (the
 * download page's folder button) and REQUEST_DOWNLOAD_PATH (the download setting's row, with a
 * ResultCallback) start on the download folder and keep the chosen folder as the download path;
 * OPEN_DIR_SELECT (a module's chooseDirectory) passes a DirSelectConfig and only hands the path back.
 */
public class DirManagerController extends BaseController {

    public DirManagerController() {
    }

    @Override
    public void onMessage(int what, Message msg) {
        DirManagerPage page = new DirManagerPage(getContext());
        DirManagerPresenter presenter = new DirManagerPresenter(page);
        page.setPresenter(presenter);
        if (what == MessageIds.SELECT_DOWNLOAD_DIR && msg.obj instanceof ResultCallback) {
            presenter.setCallback((ResultCallback) msg.obj);
        } else if (what == MessageIds.OPEN_DIR_SELECT && msg.obj instanceof DirSelectConfig) {
            DirSelectConfig config = (DirSelectConfig) msg.obj;
            presenter.setSaveOnConfirm(false);
            presenter.setStartPath(config.path);
            presenter.setTitle(config.title);
            presenter.setCallback(config.callback::onReceiveValue);
        }
        presenter.bindView(page);
        page.show();
    }

    /** What the directory chooser (MessageIds.OPEN_DIR_SELECT) shows and whom it tells the chosen path. */
    public static class DirSelectConfig {
        public ValueCallback<String> callback;
        public String path;
        public boolean showCreate;
        public String title;
    }
}
