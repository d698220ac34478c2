/*
 * Contract between the download page and its presenter, extending BasePresenter. It declares
 * actions on a single DownloadRecord, list and view state switches, bottom bar click handlers and
 * a few helpers.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import androidx.lifecycle.Observer;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import presenter.BasePresenter;

public interface DownloadPageView2 extends BasePresenter {
    void updateItemState(DownloadRecord item, boolean success);

    /**
     * The conversion kind comes from Constant.ConvertType, and format is passed through as a plain
     * string.
     */
    void convertItem(DownloadRecord item, Constant.ConvertType type, String format);

    void shareItem(DownloadRecord item);

    void playItem(DownloadRecord item);

    void openItem(DownloadRecord item);

    void deleteItem(DownloadRecord item);

    void renameItem(DownloadRecord item, String oldName, String newName);

    void showItemDetail(DownloadRecord item);

    void showItemMenu(DownloadRecord item);

    void removeItem(DownloadRecord item);

    /**
     * The observer receives whole List<DownloadRecord> snapshots rather than single item changes.
     */
    void observeItems(Observer<List<DownloadRecord>> observer);

    void setEditable(boolean editable);

    void hideLoadingView();

    void showTipText(String tip);

    void setSelectMode(boolean selectMode);

    void refreshList();

    void showEmptyView();

    void showLoginBanner(DownloadLoginBanner loginBanner);

    void updateTabIndex(int tabIndex);

    void onUploadClick();

    void onCloudSpaceClick();

    void onTransMp4Click();

    void onCleanClick();

    /**
     * Checks by a string local id rather than by a DownloadRecord.
     */
    boolean hasDownloadedFile(String localId);

    void showMessageDialog(String title, String message);

    void setTabBadge(int tabIndex, boolean show);

    AbsWindow wrapWindow(AbsWindow window);

    void openUrl(String url, String title);

    void dismissLoading();
}
