/*
 * Loads picker items page by page into a load-more recycler view, using a fixed page size of 40.
 * Setting the listener asks at once for a page starting at the current list size. Each setData
 * appends one page, and a page shorter than 40 marks the end of loading. The recycler's own
 * load-more events go to an AlbumRefreshCallback built with this window.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.section.LMRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public abstract class BasePagingAlbumPickerWindow extends BaseFilePickerWindow {
    private boolean useFileDataBase = false;

    protected final List<FileData> fileDataList = new ArrayList<>();
    protected LMRecyclerView recyclerView;
    protected OnLoadMoreListener loadMoreListener;

    public BasePagingAlbumPickerWindow(Context context, FilePickerActions pickerCallback) {
        super(context, pickerCallback);
    }

    public List<FileData> getFileDataList() {
        return fileDataList;
    }

    @Override
    protected View createContentView() {
        recyclerView = new LMRecyclerView(getContext());
        recyclerView.setLoadMoreListener(new AlbumRefreshCallback(this));
        // The 62dp bottom padding, with clipping turned off, lets the last rows scroll clear of
        // the 48dp tool bar.
        recyclerView.setPadding(0, 0, 0, DimenUtil.dpToPxI(62));
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        return recyclerView;
    }

    @Override
    public void setData(List<FileData> dataList) {
        fileDataList.addAll(dataList);
        // Example: a page of 40 keeps load more on through loadMoreComplete, while a page of 25
        // turns it off through loadMoreEnd. If the last full page holds exactly 40, load more
        // stays on until a later page comes back shorter.
        recyclerView.setCanLoadMore(dataList.size() == 40);
        if (dataList.size() < 40) {
            recyclerView.loadMoreEnd();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // The first request goes out on registration, e.g. onLoadMore(0, 40) for an empty list.
        notifyLoadMore();
    }

    protected void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(fileDataList.size(), 40);
        }
    }

    public void setUseFileDataBase(boolean useFileDataBase) {
        this.useFileDataBase = useFileDataBase;
    }

    public boolean isUseFileDataBase() {
        return useFileDataBase;
    }

    /**
     *
     * @param dataOffset 当前已加载到第几个数据了
     * @param count 想加载多少个数据
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int dataOffset, int count);
    }
}
