/*
 * RecyclerView adapter that shows LabItem rows in a grid, each with a title, a subtitle and an
 * image that Glide loads. setItems replaces the list and redraws every row. onBindViewHolder fills
 * each row and, when a listener has been set, attaches an ItemClickListener that calls back
 * through dispatchItemClick to ItemListener.onClick with the row position. getItemViewType returns
 * 0 for every position, so onCreateViewHolder inflates each row as an ItemHolder.
 */
package app.lab;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;

import labdata.LabItem;

import java.util.ArrayList;
import java.util.List;

public class LabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemListener listener;

    /**
     * Starts empty, so getItemCount returns 0 before setItems is called; setItems stores the
     * caller's list itself, so later edits to it appear only after another notify call.
     */
    private List<LabItem> items = new ArrayList<>();

    private Context context;

    public void setItems(List<LabItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public LabAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast requires the RecyclerView to use a GridLayoutManager; any other manager type
        // throws ClassCastException here.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Every position takes one span, so each item fills a single grid cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * View type codes; getItemViewType and the click listener built in onBindViewHolder both use
     * ADAPTER_TYPE_ITEM, which is 0.
     */
    private static final int ADAPTER_TYPE_PLACEHOLDER = 1;
    private static final int ADAPTER_TYPE_FOOTER = 2;
    private static final int ADAPTER_TYPE_ITEM = 0;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(items.get(position), context);
        if (listener != null) {
            // A new listener is created on each bind so it carries the current position; a bind
            // made while no listener is set attaches no handler.
            holder.itemView.setOnClickListener(new ItemClickListener(this, ADAPTER_TYPE_ITEM, position));
        }
    }

    /**
     * Routes a click by view type: footer clicks go to onAction, item clicks go to onClick with
     * the row position, and other types do nothing.
     */
    public static void dispatchItemClick(LabAdapter adapter, int viewType, int position, View itemView) {
        if (viewType == ADAPTER_TYPE_FOOTER) {
            adapter.listener.onAction();
            return;
        }
        if (viewType == ADAPTER_TYPE_ITEM) {
            adapter.listener.onClick(position);
            return;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ADAPTER_TYPE_PLACEHOLDER) {
            return new PlaceholderHolder(null);
        }
        if (viewType == ADAPTER_TYPE_FOOTER) {
            return new FooterHolder(null);
        }

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quark_lab_item_new, parent, false);
        return new ItemHolder(view);
    }


    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subTitleView;
        ImageView imageView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_textView);
            subTitleView = itemView.findViewById(R.id.subTitle_textView);
            imageView = itemView.findViewById(R.id.item_bg_imageView);
        }

        /**
         * Colors are set on every bind so a recycled holder is fully reset along with its text;
         * Glide loads the image URL into the same ImageView, replacing any earlier request for
         * that view.
         */
        public void bind(LabItem item, Context context) {
            titleView.setText(item.getTitle());
            subTitleView.setText(item.getSubTitle());
            titleView.setTextColor(Color.parseColor("#ffffffff"));
            subTitleView.setTextColor(Color.parseColor("#cc5b5e95"));
            Glide.with(context).load(item.getImageUrl()).into(imageView);
        }
    }

    static class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Set through setListener; onClick receives the adapter position of a tapped item, and
     * onAction handles footer clicks.
     */
    public interface ItemListener {
        void onClick(int index);

        void onAction();
    }
}
