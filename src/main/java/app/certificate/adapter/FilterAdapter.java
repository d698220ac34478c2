/*
 * Shows filter choices as item views. The first position acts as an "original" entry drawn from
 * two bundled images, and the others load their icons through Glide. One selected filter is kept:
 * a tap stores it, reports it to the listener and rebinds every item, while selectById changes it
 * without reporting or rebinding. Until a filter is selected, position 0 counts as the selected
 * one.
 */
package app.certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.view.ClothesItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class FilterAdapter extends RecyclerView.Adapter {
    private List<BaseFilter> filters = new ArrayList<>();
    private FilterAdapter.SelectionCallback listener;
    private BaseFilter selectedFilter;
    private final RequestManager requestManager;

    public FilterAdapter() {
        // A single Glide request manager, bound to the application context, serves every bind.
        requestManager = Glide.with(AppContextHolder.getContext());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ClothesItemView itemView = new ClothesItemView(context);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.imageContainer.setOnClickListener((v) -> {
            int position = holder.getLayoutPosition();
            // The position is taken at click time; a stale or out-of-range position is ignored.
            if (position < 0 || position >= filters.size()) return;
            selectedFilter = filters.get(position);
            if (null != listener) {
                listener.onItemSelected(position, selectedFilter);
            }
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseFilter filter = filters.get(position);
        ClothesItemView itemView = (ClothesItemView) holder.itemView;
        if (position == 0) {
            itemView.applyLeftLayout();
        } else if (position == getItemCount() - 1) {
            itemView.applyRightLayout();
        } else {
            itemView.applyPlainLayout();
        }
    
        int round = DimenUtil.dpToPx(8.0F);
        int color = 0;
        String filterColor = filter.getColor();
        // A blank colour string leaves the background colour at 0, which is transparent.
        if (!StringUtils2.isBlank(filterColor)) {
            color = Color.parseColor(filterColor);
        }
        itemView.setSelectedBackground(new RoundRectDrawable(round, color));

        // The selection is matched by object identity, so after setFilters with new instances the
        // old selected filter matches no item and no item shows as selected.
        boolean selected = null == selectedFilter && position == 0 || filter == selectedFilter;
        // The first item shows selection by swapping between the two bundled images and is never
        // marked selected itself, so it never gets the selected background.
        if (position == 0) {
            itemView.photoView.setImageDrawable(ResourceUtil.getDrawable(selected ? "img_camera_cert_origin_selected.png" : "img_camera_cert_origin.png"));
            itemView.photoView.setVisibility(View.VISIBLE);
            itemView.setSelected(false);
        } else {
            requestManager.load(filter.getIcon()).into(itemView.photoView);
            itemView.setSelected(selected);
        }
    }
    
    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * TextUtils.equals treats two nulls as equal. An unmatched id keeps the previous selection,
     * and the listener is not called.
     */
    public void selectById(String id) {
        for (BaseFilter filter : filters) {
            if (TextUtils.equals(id, filter.getId())) {
                selectedFilter = filter;
                break;
            }
        }
    }

    /**
     * A null list is ignored; callers must notify the adapter themselves.
     */
    public void setFilters(List<BaseFilter> userList) {
        if (userList == null) {
            return;
        }
        filters.clear();
        this.filters.addAll(userList);
    }

    public void setListener(FilterAdapter.SelectionCallback listener) {
        this.listener = listener;
    }

    public interface SelectionCallback {
        void onItemSelected(int position, BaseFilter filterModel);
    }
}
