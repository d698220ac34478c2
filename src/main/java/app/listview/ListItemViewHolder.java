/*
 * RecyclerView holder that registers itself as its item view's click listener and forwards each
 * click to the item last passed to bind, along with that position. The selection and theme hooks
 * are empty here.
 */
package app.listview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.prodialog.ThemeChangeListener;

public class ListItemViewHolder<T extends ListItemCallback> extends RecyclerView.ViewHolder implements View.OnClickListener, ThemeChangeListener {
    private T item;
    private int position;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setSelectedState(boolean state) {
    }

    public void bind(T item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        T current = this.item;
        // A click that arrives before the first bind is ignored, because item is still null.
        if (current != null) {
            current.onItemClick(current, this.position, this);
        }
    }

    @Override // com.alrivik.ui.prodialog.ThemeChangeListener
    public void onThemeChanged() {
    }
}
