package com.alrivik.feature.collectpanel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelectorView;
import com.alrivik.feature.collectpanel.CollectFolderPresenter;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Full-screen page of the collect panel's folder picker: a title bar whose back button closes the
 * page, above the folder tree.
 */
public class CollectSelectFolderPage extends LinearLayout {

    private CollectFolderPresenter presenter;
    private final FolderSelectorView folderSelectorView;

    public CollectSelectFolderPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
        TextView titleBar = new TextView(context);
        titleBar.setText("< " + ResourceUtil.getString(R.string.bookmark_change_location));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding, padding, padding);
        titleBar.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.close();
            }
        });
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        folderSelectorView = new FolderSelectorView(context);
        addView(folderSelectorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setPresenter(CollectFolderPresenter presenter) {
        this.presenter = presenter;
    }

    public FolderSelectorView getFolderSelectorView() {
        return folderSelectorView;
    }
}
