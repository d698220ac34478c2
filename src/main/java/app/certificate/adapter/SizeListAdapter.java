/*
 * Lists every photo size as a tile, optionally preceded by a header tile for editing a custom
 * size, and tracks one selected adapter position. When the header is on, adapter positions are one
 * more than indices in sizes, and each method converts between the two. selectModel or a tap on a
 * tile sets the selection, scrolls to it when a RecyclerView has been supplied, and rebinds all
 * tiles. A tap on a tile also reports the adapter position and model to the listener, while a tap
 * on the header calls onEditClick instead.
 */
package app.certificate.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.CustomEditSizeItemView;
import com.alrivik.feature.study.main.certificate.view.SizeItemView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 证件照所有尺寸列表的Adapter
 */
public class SizeListAdapter extends RecyclerView.Adapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final List<PhotoSizeModel> sizes = new ArrayList<>();
    /**
     * Adapter position, including the header offset; it is 0 at start and -1 after selectModel
     * finds no match.
     */
    private int selectedPosition = 0;
    private RecyclerView recyclerView;
    private SizeClickListener listener;
    /**
     * Shifts every size down by one adapter position and adds one to the item count.
     */
    private boolean hasHeader;

    public interface SizeClickListener {

        /**
         * 回调选择的尺寸模型
         */
        void onSizeSelected(int pos, PhotoSizeModel size);

        /**
         * 点击自定义尺寸
         *
         * @param pos 条目位置
         */
        void onEditClick(int type, int pos);
    }

    /**
     * 设置 RecyclerView
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 更新当前选择的尺寸模型
     *
     * @param model 要选择的尺寸模型
     * @return 选择的模型位置
     */
    public int selectModel(PhotoSizeModel model, boolean smoothScroll) {
        // Matches by size id and returns the index in sizes, not the adapter position. For
        // example, with a header, a match at index 2 returns 2 but selects and scrolls to position
        // 3.
        if (model == null) {
            return -1;
        }
        int idx = -1;
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).getSizeId() == model.getSizeId()) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            int newPos = idx;
            if (hasHeader) {
                newPos += 1;
            }
            selectedPosition = newPos;
            if (recyclerView != null) {
                if (smoothScroll) {
                    recyclerView.smoothScrollToPosition(newPos);
                } else {
                    recyclerView.scrollToPosition(newPos);
                }
            }
            notifyDataSetChanged();
        } else {
            // With no match nothing is selected, and the list scrolls back to its start.
            selectedPosition = idx;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
        return idx;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setListener(SizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 4 sizes give 5 items with a header and 4 without.
        return hasHeader ? sizes.size() + 1 : sizes.size();
    }

    @Override
    public int getItemViewType(final int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            final CustomEditSizeItemView sizeItemView = new CustomEditSizeItemView(parent.getContext());
            sizeItemView.setTvSizeName(ResourceUtil.getString(R.string.EditSizeListAdapter_1f86824e));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(sizeItemView) {
            };
            // The header tap passes TYPE_HEADER and the header's current layout position to
            // onEditClick.
            sizeItemView.container.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEditClick(TYPE_HEADER, holder.getLayoutPosition());
                }
            });
            return holder;
        } else {
            SizeItemView sizeItemView = new SizeItemView(parent.getContext());
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(sizeItemView) {
            };
            sizeItemView.itemLayout.setOnClickListener(v -> onItemClicked(holder, v));
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // The header carries only the text set when it was created, so there is nothing to
            // bind.
            return;
        }
        SizeItemView itemView = (SizeItemView) holder.itemView;
        // With a header every size tile is plain; without one, the first and last tiles get end
        // styles.
        if (hasHeader) {
            itemView.applyPlainStyle();
        } else {
            if (position == 0) {
                itemView.applyLeftStyle();
            } else if (position == getItemCount() - 1) {
                itemView.applyRightStyle();
            } else {
                itemView.applyPlainStyle();
            }
        }

        boolean isSelected = position == selectedPosition;
        itemView.setSelected(isSelected);
        // Converts an adapter position to a data index; for example, position 1 with a header
        // reads sizes[0].
        int dataPos = hasHeader ? position - 1 : position;
        final PhotoSizeModel model = sizes.get(dataPos);
        int w = model.getSizeWidth();
        int h = model.getHeight();
        // Locale.ENGLISH keeps ASCII digits; a 35 by 45 size reads 35x45mm.
        itemView.subTextView.setText(String.format(Locale.ENGLISH, "%dx%dmm", w, h));
        // Custom sizes show their pixel-size text instead of a name.
        if (model instanceof CustomPhotoSizeModel) {
            CustomPhotoSizeModel customModel = (CustomPhotoSizeModel) model;
            itemView.setTvSizeName(customModel.getPxSizeText());
        } else {
            itemView.setTvSizeName(model.getSizeName());
        }
    }

    /**
     * Null is ignored; otherwise the list is replaced without notifying and without resetting
     * selectedPosition.
     */
    public void setDataList(List<PhotoSizeModel> newList) {
        if (newList == null) {
            return;
        }
        sizes.clear();
        sizes.addAll(newList);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, View view) {
        int pos = holder.getLayoutPosition();
        int dataPos = hasHeader ? pos - 1 : pos;
        // Rejects a missing position (-1) and positions past the data. The listener receives the
        // adapter position, so with a header a tap at position 1 reports (1, sizes[0]).
        if (pos >= 0 && dataPos < sizes.size()) {
            selectedPosition = pos;
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(pos);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSizeSelected(pos, sizes.get(dataPos));
            }
        }
    }
}
