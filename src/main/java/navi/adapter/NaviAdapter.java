/*
 * A list adapter that shows TitledUrl entries as NaviItemView rows. It keeps its own copy of the
 * items from setItems and reuses a recycled row when that row is already a NaviItemView.
 */
package navi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model2.TitledUrl;
import com.alrivik.simple.view.NaviItemView;

import java.util.ArrayList;
import java.util.List;

public class NaviAdapter extends BaseAdapter {

    private Context context;
    private List<TitledUrl> items = new ArrayList<>();

    public NaviAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always clears first, so passing null empties the list. The caller's list is copied rather
     * than kept, and nothing here notifies observers of the change.
     */
    public void setItems(List<TitledUrl> items) {
        this.items.clear();
        if (items == null) return;
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null, while a negative position still throws from
        // List.get.
        if (position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitledUrl item = items.get(position);
        View view;
        // Any other view type, including null, is replaced by a fresh row rather than reused.
        if (convertView instanceof NaviItemView) {
            view = convertView;
        } else {
            view = new NaviItemView(context);
        }
        ((NaviItemView) view).bindItem(item);
        return view;
    }
}
