package com.alrivik.feature.downloadpage.dirselect;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dialog.DownloadThreadDialog;
import com.alrivik.feature.downloadpage.dirselect.pathindicator.PathIndicatorData;
import com.alrivik.feature.downloadpage.dirselect.pathindicator.PathIndicatorView;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import app.download.folder.AddFolderPresenter;
import app.download.folder.DialogView;
import app.util7.ViewUtils;
import presenter.BasePresenter;

/**
 * The folder picker that DirManagerPresenter drives: the path as a breadcrumb, the folders of the
 * current path (a tap goes into one), a button for a new folder, and yes (keep this folder) / no.
 */
public class DirManagerPage extends DownloadThreadDialog implements DialogView, DirManagerAdapter.OnDirItemClickListener {
    public static final int ID_ADD_FOLDER = ViewUtils.nextId();

    private AddFolderPresenter presenter;
    private final PathIndicatorView pathView;
    private final DirManagerAdapter adapter;

    public DirManagerPage(Context context) {
        super(context);
        pathView = new PathIndicatorView(getContext());
        contentLayout.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView dirList = new RecyclerView(getContext());
        dirList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DirManagerAdapter(getContext());
        adapter.setOnItemClickListener(this);
        dirList.setAdapter(adapter);
        contentLayout.addView(dirList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addNewRow();
        addButton(ResourceUtil.getString(R.string.download_dialog_title_add_dir), ID_ADD_FOLDER);
        addNewRow().addYesNoButton();
        // The new-folder button keeps the picker open; yes hands the current path to the presenter.
        setOnClickListener((dialog, button, extraInfo) -> {
            if (button == ID_ADD_FOLDER) {
                presenter.onConfirm();
                return true;
            } else if (button == ProDialog4.BUTTON_POSITIVE) {
                presenter.onDialogDismissed();
            }
            return false;
        });
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (AddFolderPresenter) presenter;
    }

    @Override
    public void setTitle(String title) {
        getTitle().setText(title);
    }

    public void onDirItemClick(int position) {
        presenter.onItemClick(position);
    }

    public void setDirList(List<String> dirNames) {
        adapter.setDirNames(dirNames);
    }

    /** The breadcrumb scrolls to its end, so the current folder stays in sight. */
    public void setPathData(List<PathIndicatorData> items) {
        pathView.setData(items);
        pathView.scrollToPosition(items.size() - 1);
    }
}
