/*
 * Wraps an inner RecyclerView adapter and inserts section title rows among its items for a grid.
 * Titles sit in a SparseArray keyed by their combined position. toAdapterPosition and
 * toSectionedPosition translate between combined and inner positions for binding, view types, ids
 * and forwarded change events. Each title row fills a whole grid row.
 */
package com.alrivik.feature.filepicker.section;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.SelectionListener;

import java.util.List;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    /**
     * Keyed by sectioned position; SparseArray keeps its keys ascending, and the early break in
     * both position-mapping loops relies on that order.
     */
    private SparseArray<SectionData> sections = new SparseArray<>();
    private SelectionListener listener;

    private boolean titleSelectable;
    private boolean fullSelect;

    public SectionedAdapter(final GridLayoutManager layoutManager, RecyclerView.Adapter innerAdapter, boolean titleSelectable, boolean fullSelect) {
        // Stable ids make RecyclerView use getItemId: titles count down from Integer.MAX_VALUE,
        // and rows use the inner adapter's ids.
        setHasStableIds(true);
        this.innerAdapter = innerAdapter;
        // Inner changes arrive with inner positions and are mapped to sectioned positions
        // before being forwarded.
        this.innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                int start = toSectionedPosition(positionStart);
                // Maps the first and last changed inner positions and notifies the whole span
                // between them, including any titles inside it. With a title at combined 4, a
                // change to inner items 2..3 becomes start 3 and count 3.
                notifyItemRangeChanged(start, toSectionedPosition(positionStart + itemCount - 1) - start + 1);
            }


            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(toSectionedPosition(positionStart), itemCount);
            }


            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(toSectionedPosition(positionStart), itemCount);
            }
        });
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isSectionPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        this.titleSelectable = titleSelectable;
        this.fullSelect = fullSelect;
    }

    /**
     * Subtracts one for each title at or before the combined position. With titles at 0 and 4,
     * combined 5 becomes inner 3 and combined 2 becomes inner 1; a title position gives -1.
     */
    private int toAdapterPosition(int adapterPosition) {
        if (isSectionPosition(adapterPosition)) {
            return -1;
        } else {
            int offset = 0;
            for (int i = 0; i < sections.size(); i++) {
                SectionData section = sections.valueAt(i);
                if (section.getSectionedPosition() <= adapterPosition) {
                    offset--;
                } else
                    break;
            }
            return adapterPosition + offset;
        }
    }

    /**
     * Adds one for each section whose first inner position is at or before the given position.
     * With sections starting at inner 0 and 3, inner 3 maps to 5 and inner 2 maps to 3.
     */
    private int toSectionedPosition(int innerPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).getFirstPosition() <= innerPosition) {
                offset++;
            } else
                break;
        }
        return innerPosition + offset;
    }

    @Override
    public int getItemCount() {
        return sections.size() + innerAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        if (isSectionPosition(position)) {
            return Integer.MAX_VALUE - sections.indexOfKey(position);
        } else {
            return innerAdapter.getItemId(toAdapterPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionPosition(position)) {
            // 100 marks a title row, so inner view types must differ from 100, because
            // onCreateViewHolder builds a title holder for that type.
            return 100;
        } else {
            return innerAdapter.getItemViewType(toAdapterPosition(position));
        }
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    public void setSections(List<SectionData> sections) {
        this.sections.clear();
        int index = 0;
        for (SectionData section : sections) {
            // Each title is shifted by the number of titles before it, so sections starting at
            // inner 0 and 3 land at combined 0 and 4. The input must be ordered by first position
            // so that the keys follow the same order.
            section.setSectionedPosition(section.getFirstPosition() + index);
            this.sections.append(section.getSectionedPosition(), section);
            index ++;
        }
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public static class SectionTitleHolder extends RecyclerView.ViewHolder {
        public SectionTitleView titleView;

        public SectionTitleHolder(@NonNull SectionTitleView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            SectionTitleView titleView = ((SectionTitleHolder) holder).titleView;
            titleView.setSectionData(sections.get(position));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is ignored when fullSelect is set or the title view reports that
                    // selection is disabled. After a toggle, every row is rebound before the
                    // listener is told.
                    if (!fullSelect && titleView.isEnableSelect()) {
                        titleView.applySelected(!titleView.isSelected(), true);
                        notifyDataSetChanged();
                        if (listener != null)
                            listener.onSelectionChanged();
                    }
                }
            });
        } else {
            innerAdapter.onBindViewHolder(holder, toAdapterPosition(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 100) {
            // A title is built selectable only when fullSelect is off and titleSelectable is on.
            SectionTitleView sectionTitleView = new SectionTitleView(parent.getContext(), !fullSelect && titleSelectable);
            return new SectionTitleHolder(sectionTitleView);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }
}
