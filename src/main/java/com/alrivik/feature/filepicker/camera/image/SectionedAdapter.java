/*
 * Wraps an inner adapter and inserts section rows, each drawn as an OpenCameraItemView with view
 * type 100 that opens the camera tab when tapped. setSections places each section at its first
 * inner position plus the number of earlier sections. toSectionedPosition and toAdapterPosition
 * convert between the two position spaces, so binding, view types, ids and the inner adapter's
 * change events reach the right rows. With no sections every position counts as a section row, and
 * an empty inner adapter still yields one row.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.section.SectionData;

import app.camera.dispatch.FilePickerCallback;
import app.camera.dispatch.VisualAlbumStat;

import java.util.List;

/**
 * 可以将列表分割未多个 section 的 adapter
 *
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by sectioned position. SparseArray keeps its keys sorted, which the offset loops rely
     * on to stop at the first section past the target.
     */
    private SparseArray<SectionData> sections = new SparseArray<>();
    private RecyclerView.Adapter innerAdapter;
    private FilePickerCallback listener;

    public static class OpenCameraViewHolder extends RecyclerView.ViewHolder {
        public OpenCameraItemView cameraView;

        public OpenCameraViewHolder(OpenCameraItemView view) {
            super(view);
            cameraView = view;
        }
    }

    public SectionedAdapter(GridLayoutManager layoutManager, RecyclerView.Adapter inner, boolean fixColumns,
                            boolean drawItemsAlphabetically) {
        setHasStableIds(true);

        innerAdapter = inner;

        // Change events from the inner adapter are re-sent in sectioned positions: changed ranges
        // are mapped item by item, inserts and removals by their start only.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                SectionedAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    SectionedAdapter.this.notifyItemChanged(toSectionedPosition(positionStart + i));
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                SectionedAdapter.this.notifyItemRangeInserted(toSectionedPosition(positionStart), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                SectionedAdapter.this.notifyItemRangeRemoved(toSectionedPosition(positionStart), itemCount);
            }
        });

        // Every row, section tiles included, spans a single grid column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * Subtracts one for each section at or before the position. With sections at sectioned
     * positions 0 and 6, position 7 maps to inner position 5; a section position maps to -1.
     */
    private int toAdapterPosition(int sectionedPosition) {
        if (isSectionPosition(sectionedPosition)) {
            return -1;
        }
        int offset = 0;

        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).getSectionedPosition() > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    /**
     * Adds one for each section whose first inner position is at or before the position, so with
     * first positions 0 and 5, inner position 5 becomes 7.
     */
    private int toSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).getFirstPosition() > position) {
                break;
            }
            offset++;
        }
        return position + offset;
    }

    @Override
    public int getItemCount() {
        if (innerAdapter.getItemCount() == 0 && sections.size() == 0) {
            return 1;
        }
        return innerAdapter.getItemCount() + sections.size();
    }

    @Override
    public long getItemId(int position) {
        if (isSectionPosition(position)) {
            //section 用了Integer.MAX_VALUE开始的id,所以-sections.indexOf(position)后id顺次减少
            return Integer.MAX_VALUE - sections.indexOfKey(position);
        }
        return innerAdapter.getItemId(toAdapterPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionPosition(position) ? 100 : innerAdapter
                .getItemViewType(toAdapterPosition(position));
    }

    public boolean isSectionPosition(int position) {
        if (sections.size() == 0) {
            return true;
        }
        return sections.get(position) != null;
    }

    /**
     * Expects the list ordered by first position. First positions 0 and 5 get sectioned positions
     * 0 and 6, since each earlier section shifts later ones by one.
     */
    public void setSections(List<SectionData> sectionDataList) {
        int sectionPos = 0;
        int offset = 0;
        sections.clear();
        for (SectionData section : sectionDataList) {
            sectionPos = section.getFirstPosition() + offset;
            section.setSectionedPosition(sectionPos);
            sections.append(section.getSectionedPosition(), section);
            offset++;
        }
        notifyDataSetChanged();
    }

    public void setSectionListener(FilePickerCallback listener) {
        this.listener = listener;
    }

    /**
     * The adapter position is read at click time, so it reflects moves since binding. The listener
     * must be a CameraFilePickerWindow.OpenCameraListener or the cast fails. The camera tab opens
     * only when the window's picker adapter also treats the position as a section.
     */
    private void onOpenCameraClick(OpenCameraViewHolder holder, View v) {
        int idx = holder.getAdapterPosition();
        if (listener != null && idx >= 0 && idx < getItemCount()) {
            CameraFilePickerWindow window = ((CameraFilePickerWindow.OpenCameraListener) listener).window;
            if (CameraFilePickerWindow.pickerAdapterOf(window).isSectionPosition(idx)) {
                window.openCameraTab(CameraFilePickerWindow.subTabIdOf(window).getUniqueTabId());
                VisualAlbumStat.trackCameraClick();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Section tiles are not bound here; inner rows are bound at the converted position.
        if (isSectionPosition(position)) {
            OpenCameraItemView view = ((OpenCameraViewHolder) holder).cameraView;
        } else {
            innerAdapter.onBindViewHolder(holder, toAdapterPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 100) {
            OpenCameraItemView view = new OpenCameraItemView(parent.getContext());
            OpenCameraViewHolder holder = new OpenCameraViewHolder(view);
            holder.itemView.setOnClickListener(v -> onOpenCameraClick(holder, v));
            return holder;
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }
}
