package launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrivik.simple.view.NaviItemView;

import java.util.ArrayList;
import java.util.List;

import app.model2.TitledUrl;

/**
 * Grid adapter of the simple launcher: one NaviItemView per item (icon name in the url field,
 * title below), reusing a recycled cell when the grid offers one.
 */
public class LauncherAdapter extends BaseAdapter {

    private final Context context;
    private final List<TitledUrl> items = new ArrayList<>();

    public LauncherAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the items; call notifyDataSetChanged afterwards. */
    public void setItems(List<TitledUrl> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TitledUrl getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaviItemView itemView = convertView instanceof NaviItemView ? (NaviItemView) convertView : new NaviItemView(context);
        itemView.bindItem(getItem(position));
        return itemView;
    }
}
