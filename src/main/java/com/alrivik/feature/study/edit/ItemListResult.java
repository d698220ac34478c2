/*
 * Holds the list of recovered edit items. The list is null until setItems is called, and
 * AsyncCyleRioAction treats a null list as failure.
 */
package com.alrivik.feature.study.edit;

import java.util.List;

public class ItemListResult extends CyleRioHelper {
    private List<EditItemWrapper> items;

    public ItemListResult(String key) {

    }

    public List<EditItemWrapper> getItems() {
        return items;
    }

    public void setItems(List<EditItemWrapper> items) {
        this.items = items;
    }
}
