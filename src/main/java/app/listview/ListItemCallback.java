/*
 * Contract for a list item: it binds itself into a holder, reports its view type and tag, and
 * handles its own clicks.
 */
package app.listview;

import com.alrivik.ui.abstractlistview.config.ViewType;

public interface ListItemCallback<T extends ListItemCallback> {
    void bindItem(int position, T item, ListItemViewHolder holder);

    ViewType getViewType();

    void onItemClick(T item, int position, ListItemViewHolder holder);

    String getTag();
}
