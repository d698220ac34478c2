/*
 * Shows a horizontal, page-snapping strip of images given as integer resource ids, one full-size
 * ImageView per item. The constructor puts a horizontal LinearLayoutManager and a PagerSnapHelper
 * on the given RecyclerView and sets itself as its adapter, so creating the adapter is enough to
 * attach it. The first item is set directly on its view, and the rest load through a Glide request
 * manager created on first need. getSnapPosition reads which page the snap helper currently
 * centres.
 */
package app.certificate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;

public class CarouselAdapter extends RecyclerView.Adapter {

    /**
     * Initial capacity of 4; setItems replaces the contents without notifying the adapter, so the
     * caller must trigger a refresh.
     */
    List<Integer> items = new ArrayList<>(4);
    private final RecyclerView recyclerView;
    private final PagerSnapHelper snapHelper;
    private final LinearLayoutManager layoutManager;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ImageView itemView = new ImageView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };

        return holder;
    }

    private RequestManager requestManager;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position instead of the passed one; an out-of-range
        // value returns and leaves the view unchanged.
        int layoutPosition = holder.getAdapterPosition();
        if (layoutPosition < 0 || layoutPosition >= items.size()) return;
        if (layoutPosition == 0) {
            // Clears any Glide request still aimed at this recycled view before setting the
            // resource directly, so a late async load cannot overwrite the first image.
            if (requestManager != null) requestManager.clear(holder.itemView);
            ((ImageView) holder.itemView).setImageResource(items.get(layoutPosition));
        } else {
            // Glide is bound to the application context from AppContextHolder, not to the
            // RecyclerView's context.
            if (requestManager == null) requestManager = Glide.with(AppContextHolder.getContext());
            requestManager.load(items.get(layoutPosition)).into((ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CarouselAdapter(RecyclerView recyclerView) {
        this.layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        this.recyclerView = recyclerView;
        this.recyclerView.setLayoutManager(layoutManager);
        this.snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this.recyclerView);
        recyclerView.setAdapter(this);
    }

    public int getSnapPosition() {
        View view = snapHelper.findSnapView(layoutManager);
        if (null == view) return 0;
        // No snap view, for example on an empty or not yet laid-out list, gives 0, and a negative
        // adapter position such as -1 is clamped to 0.
        return Math.max(0, recyclerView.findContainingViewHolder(view).getAdapterPosition());
    }

    public void setItems(List<Integer> bitmapUris) {
        items.clear();
        items.addAll(bitmapUris);
    }
    
}
