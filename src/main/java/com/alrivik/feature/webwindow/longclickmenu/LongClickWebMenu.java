/*
 * Gathers long-press menu items, a title, a context object and a callback. On show it builds a
 * HorizontalWebMenu or a VerticalWebMenu for the chosen WebMenuType and registers itself as that
 * dialog's listener. The dialog then calls onMenuShown, onMenuHidden and onItemSelected, which
 * forward to the LongClickMenuListener, and each selected item is passed along with the stored
 * data object.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import collectionutil.CollectionUtils;
import webwindow.longclick.LongClickMenuItem;
import webwindow.longclick.LongClickMenuListener;

import java.util.ArrayList;
import java.util.List;

public class LongClickWebMenu implements WebMenuDialog.MenuActionListener {

    // menu data
    private String title;
    private List<LongClickMenuItem> items;
    /**
     * Without a call to setMenuType, show builds a VerticalWebMenu that has the top row of icon
     * buttons.
     */
    private WebMenuType menuType = WebMenuType.VERTICAL_HEADER_LIST;

    // menu view
    private Context context;
    private WebMenuDialog webMenu;

    // menu state
    private Object data;
    private LongClickMenuListener callback;

    public enum WebMenuType {
        HORIZONTAL_LIST,
        VERTICAL_LIST,
        VERTICAL_HEADER_LIST
    }

    public LongClickWebMenu(@NonNull Context context) {
        this.context = context;
    }

    public void insertItem(int pos, LongClickMenuItem itemData) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // pos may equal the current size, which appends. For example, with 2 items, pos 2 adds at
        // the end, while pos 3 is only logged and nothing is inserted.
        if (items.size() >= pos) {
            items.add(pos, itemData);
        } else {
            Logger2.error("Error, Menu item position >= item size!!!");
        }
    }

    public void addItem(LongClickMenuItem itemData) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(itemData);
    }

    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    public List<LongClickMenuItem> getItems() {
        return items;
    }

    /**
     * This has an effect only after show, because webMenu stays null until then. It re-sends the
     * same list object to the dialog.
     */
    public void applyItemsToMenu() {
        if (this.webMenu != null) {
            this.webMenu.setItems(items);
        }
    }

    public void onMenuHidden() {
        if (callback != null) {
            callback.onMenuDismissed();
        }
    }

    public void onMenuShown() {
        if (callback != null) {
            callback.onMenuCancelled();
        }
    }

    public void onItemSelected(LongClickMenuItem itemData) {
        if (callback != null) {
            callback.onMenuItemAction(itemData, data);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCallback(LongClickMenuListener callback) {
        this.callback = callback;
    }

    public void setMenuType(WebMenuType menuType) {
        this.menuType = menuType;
    }

    /**
     * Each call builds a new dialog and replaces webMenu. Items are set first, then the listener,
     * and both before show, so the listener is in place when the dialog's onStart runs.
     */
    public void show() {
        if (this.menuType == WebMenuType.HORIZONTAL_LIST) {
            this.webMenu = new HorizontalWebMenu(context);
        } else {
            this.webMenu = new VerticalWebMenu(context, title, menuType);
        }
        this.webMenu.setItems(items);
        this.webMenu.setListener(this);
        this.webMenu.show();
    }
}
