/*
 * Hosts the document filter strip as a menu view. It inflates its layout, attaches it full width,
 * keeps the horizontal filter list and binds a MenuPanel titled with the optimization string. Its
 * setters forward straight to the list or the panel. setFilterConfig must come before
 * setFilterConfigSelectedIndex, because the list ignores an index while it has no adapter.
 */
package com.bririlin.qieditorui.docfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import menu.MenuPanel;
import menu.MenuView;

import java.util.List;

public class QIDocFilterMenuBar extends FrameLayout implements  MenuView {
    private final QIDocFilterRecyclerView recyclerView;
    private MenuPanel toolbarController;
    public QIDocFilterMenuBar(@NonNull Context context) {
        super(context);
        // Inflated without a parent, so the root's XML layout attributes are not applied and the
        // params passed to addView set its size instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_doc_filter_menu, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = contentView.findViewById(R.id.doc_filter_recycler_view);

        toolbarController = new MenuPanel();
        toolbarController.bindMenu(contentView, getContext().getString(R.string.optimization));
    }

    @NonNull
    @Override
    public View getView() {
        // The bar itself serves as the menu's view.
        return this;
    }


    public void setFilterChangeListener(QIDocFilterRecyclerView.FilterChangeListener listener) {
            recyclerView.setListener(listener);
    }

    public void setFilterConfig(List<FilterItem> configList) {
            recyclerView.setDocFilterConfig(configList);
    }

    public void setFilterConfigSelectedIndex(int index) {
            recyclerView.setSelectIndex(index);
    }

    public void setOnActionListener(MenuActionListener actionListener) {
        toolbarController.setListener(actionListener);
    }

}
