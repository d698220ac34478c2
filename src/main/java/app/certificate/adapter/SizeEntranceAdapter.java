/*
 * Shows photo-size tiles followed by one all-sizes tile, and tracks a single selected adapter
 * position. setDataList fills the sizes. selectModel or setSelectedPosition selects a tile,
 * rebinds all tiles, and scrolls to it when a RecyclerView has been supplied through
 * setRecyclerView. A tap on a size tile selects it and passes its position and model to the
 * listener's menu view through SelectSizeMenuView.dispatchSizeItemClick. A tap on the all-sizes
 * tile passes a null model without changing the selection. The listener must be a
 * SelectSizeListener, because each click handler casts it to read its menuView.
 */
package app.certificate.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.view.AllSizeItemView;
import com.alrivik.feature.study.main.certificate.view.CornerCutDrawable;
import com.alrivik.feature.study.main.certificate.view.EnterSizeItemView;
import com.alrivik.feature.study.main.certificate.view.SelectSizeListener;
import com.alrivik.feature.study.main.certificate.view.SelectSizeMenuView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;

/**
 * 证件照尺寸入口的Adapter
 */
public class SizeEntranceAdapter extends RecyclerView.Adapter {

    private static final int TYPE_SIZE_ENTRY = 0;
    private static final int TYPE_ENTRANCE = 1;
    private static final int TYPE_ALL_SIZE_ENTRY = 2;

    /**
     * Adapter position of the selected tile, or -1 for none; positions equal indices in sizes
     * because the extra tile comes last.
     */
    private int selectedPosition = -1;
    private final List<PhotoSizeModel> sizes = new ArrayList<>();
    private RecyclerView recyclerView;
    private EntranceListener listener;
    /**
     * Width of each size tile in pixels, set once in the constructor.
     */
    private int itemWidth;

    public interface EntranceListener {

    }

    public SizeEntranceAdapter() {
        super();
        itemWidth = DimenUtil.dpToPx(94.0F);
        int screenWidth = ScreenInfo.displayMetrics.widthPixels;
        // Caps the 94 dp width at a quarter of the screen width; for example, at density 3 on a
        // 1080 px screen, 282 px is cut to 270 px.
        itemWidth = Math.min(screenWidth / 4, itemWidth);
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the all-sizes tile; otherwise one extra slot is
        // added, so 5 sizes give 6 items with the all-sizes tile at position 5.
        if (sizes.isEmpty()) {
            return 0;
        }
        return sizes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the last size is the all-sizes tile; every other position is a
        // size entry.
        if (position == sizes.size()) {
            return TYPE_ALL_SIZE_ENTRY;
        }
        return TYPE_SIZE_ENTRY;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Scrolls to a selection made before the RecyclerView was supplied.
        if (selectedPosition >= 0) {
            recyclerView.smoothScrollToPosition(selectedPosition);
        }
    }

    /**
     * Matches by size id, not by reference, and selects the first match. Returns its index, or -1
     * when the model is null or absent, leaving the selection unchanged in that case.
     */
    public int selectModel(PhotoSizeModel model) {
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
            setSelectedPosition(idx);
        }
        return idx;
    }

    public void setSelectedPosition(int position) {
        // Positions at or past the item count are ignored, but the all-sizes slot (sizes.size())
        // can still be selected.
        if (position >= getItemCount()) {
            return;
        }
        selectedPosition = position;

        // Rebinds all tiles so the old selection is cleared as the new one is set.
        notifyDataSetChanged();

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_SIZE_ENTRY) {
            EnterSizeItemView itemView = (EnterSizeItemView) holder.itemView;
            final PhotoSizeModel model = sizes.get(position);
            // Custom sizes show a fixed string resource instead of their own name.
            if (model instanceof CustomPhotoSizeModel) {
                itemView.setTvSizeName(ResourceUtil.getString(R.string.EntranceSizeListAdapter_111e7a98));
            } else {
                itemView.setTvSizeName(model.getSizeName());
            }
        }

        // Runs for every view type, so the all-sizes tile also reflects the selection.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Entrance tile: a fixed 80 by 54 dp tile with a 6 dp right margin, a selector background
        // and two lines of white text.
        if (viewType == TYPE_ENTRANCE) {
            EnterSizeItemView sizeItemView = new EnterSizeItemView(parent.getContext());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sizeItemView.getLayoutParams();
            lp.width = DimenUtil.dpToPx(80.0F);
            lp.height = DimenUtil.dpToPx(54.0F);
            lp.rightMargin = DimenUtil.dpToPx(6.0F);
            sizeItemView.setBackgroundResource(R.drawable.camera_entrance_size_bg_selector);
            sizeItemView.tvSizeName.setTextColor(Color.WHITE);
            sizeItemView.tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) sizeItemView.tvSizeName.getLayoutParams();
            nameParams.bottomMargin = DimenUtil.dpToPx(2.0F);
            sizeItemView.tvSubtitle.setTextColor(Color.WHITE);
            sizeItemView.tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            sizeItemView.setTvSizeName(ResourceUtil.getString(R.string.EntranceSizeListAdapter_a0bfee17));
            sizeItemView.tvSubtitle.setText(ResourceUtil.getString(R.string.EntranceSizeListAdapter_d7098c55));
            holder = new EntranceHolder(this, sizeItemView);
            // Each click handler keeps the holder and reads its layout position at click time,
            // because a holder is reused for other positions.
            final RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(v -> onEntranceClick(finalHolder, v));
        } else if (viewType == TYPE_ALL_SIZE_ENTRY) {
            // All-sizes tile: a black 94 by 54 dp column with a 24 dp icon above an
            // AllSizeItemView; its width does not follow itemWidth.
            LinearLayout container = new LinearLayout(parent.getContext());
            container.setBackgroundColor(0xFF000000);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(
                    new ViewGroup.MarginLayoutParams(DimenUtil.dpToPx(94.0F), DimenUtil.dpToPx(54.0F)));
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setImageDrawable(ResourceUtil.getDrawable("icon_all_size_entrance.png"));
            container.addView(imageView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24.0F),
                    DimenUtil.dpToPx(24.0F)));
            container.addView(new AllSizeItemView(parent.getContext()));
            holder = new AllSizeHolder(this, container);
            final RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(v -> onAllSizesClick(finalHolder, v));
        } else {
            EnterSizeItemView sizeItemView = new EnterSizeItemView(parent.getContext());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sizeItemView.getLayoutParams();
            lp.height = DimenUtil.dpToPx(54.0F);
            lp.width = itemWidth;
            // Unselected tiles are black and selected ones use CornerCutDrawable. The negative
            // attribute matches the not-selected state, and states are checked in the order they
            // were added.
            StateListDrawable background = new StateListDrawable();
            background.addState(
                    new int[]{-android.R.attr.state_selected},
                    new ColorDrawable(0xFF000000));
            background.addState(
                    new int[]{android.R.attr.state_selected},
                    new CornerCutDrawable());
            sizeItemView.setBackground(background);
            sizeItemView.tvSizeName.setTextColor(Color.WHITE);
            // Names wrap to at most two lines and end in an ellipsis; the subtitle is hidden.
            sizeItemView.tvSizeName.setMaxLines(2);
            sizeItemView.tvSizeName.setEllipsize(TextUtils.TruncateAt.END);
            sizeItemView.tvSizeName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            sizeItemView.tvSubtitle.setTextColor(Color.WHITE);
            sizeItemView.tvSubtitle.setVisibility(View.GONE);
            holder = new SizeEntryHolder(this, sizeItemView);
            final RecyclerView.ViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(v -> onSizeClick(finalHolder, v));
        }
        return holder;
    }

    public void setListener(EntranceListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored; otherwise sizes are replaced without notifying and without resetting
     * selectedPosition.
     */
    public void setDataList(List<PhotoSizeModel> newList) {
        if (newList == null) {
            return;
        }
        sizes.clear();
        sizes.addAll(newList);
    }

    private void onEntranceClick(RecyclerView.ViewHolder holder, View view) {
        int pos = holder.getLayoutPosition();
        // Only positions inside sizes are acted on, so the all-sizes slot is skipped here.
        if (pos >= 0 && pos < sizes.size()) {
            setSelectedPosition(pos);
            if (listener != null) {
                PhotoSizeModel model = null;
                if (getItemViewType(pos) == TYPE_SIZE_ENTRY) {
                    model = sizes.get(pos);
                }
                SelectSizeMenuView.dispatchSizeItemClick(((SelectSizeListener) listener).menuView, pos, model);
            }
        }
    }

    private void onSizeClick(RecyclerView.ViewHolder holder, View view) {
        int pos = holder.getLayoutPosition();
        // A non-negative position is required; the model stays null unless the position holds a
        // size entry.
        if (pos >= 0) {
            setSelectedPosition(pos);
            if (listener != null) {
                PhotoSizeModel model = null;
                if (getItemViewType(pos) == TYPE_SIZE_ENTRY) {
                    model = sizes.get(pos);
                }
                SelectSizeMenuView.dispatchSizeItemClick(((SelectSizeListener) listener).menuView, pos, model);
            }
        }
    }

    private void onAllSizesClick(RecyclerView.ViewHolder holder, View view) {
        int pos = holder.getLayoutPosition();
        // Reports the tap with a null model and leaves the selection unchanged.
        if (pos >= 0 && listener != null) {
            PhotoSizeModel model = null;
            SelectSizeMenuView.dispatchSizeItemClick(((SelectSizeListener) listener).menuView, pos, model);
        }
    }
}
