/*
 * Adapter click listener that forwards size-list events to the EditSizeMenuView's own listener,
 * which may be absent.
 */
package com.alrivik.feature.study.main.certificate.view;

import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

import app.certificate.adapter.SizeListAdapter;

class SizeSelectCallback implements SizeListAdapter.SizeClickListener {

    final EditSizeMenuView menu;

    SizeSelectCallback(EditSizeMenuView menu){
        this.menu = menu;
    }

    @Override
    public void onSizeSelected(int position, PhotoSizeModel sizeModel) {
        // The selection is stored in the menu before forwarding, so it is recorded even when no
        // listener is set.
        EditSizeMenuView.setSelectedModel(menu, sizeModel);
        if (EditSizeMenuView.getListener(menu) != null) {
            EditSizeMenuView.getListener(menu).onSizeSelected(position, sizeModel);
        }
    }

    @Override
    public void onEditClick(int model, int position) {
        if (EditSizeMenuView.getListener(menu) != null) {
            EditSizeMenuView.getListener(menu).onEditClick(model, position);
        }
    }
}
