/*
 * Shows filter effects as tiles and tracks one selected effect by object identity. setDataList
 * replaces the backing list, and either selectByType or a tap on a tile's image container sets the
 * selection. A tap also reports the position and effect to the listener and rebinds all tiles.
 * onBindViewHolder gives the first, last and middle tiles different styles, paints the effect's
 * color and icon, and marks the selected tile. While nothing has been chosen, it treats the first
 * tile as selected.
 */
package app.certificate.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.view.FilterItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

/**
 * 证件照滤镜列表Adapter
 */
public class FilterListAdapter extends RecyclerView.Adapter {

    public interface FilterSelectListener {
        /**
         * 回调选择的滤镜
         */
        void onEffectSelected(int pos, FilterEffect effect);
    }

    private final List<FilterEffect> effects = new ArrayList<>();
    private FilterSelectListener listener;
    /**
     * Compared by reference in onBindViewHolder; null means no choice yet, and then position 0 is
     * drawn as selected.
     */
    private FilterEffect selectedEffect;

    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Returns the index and effect of the first entry whose type matches, or null when none does;
     * TextUtils.equals also matches a null type against a null mType.
     */
    public Pair<Integer, FilterEffect> findEffectByType(String type) {
        for (int i = 0; i < effects.size(); i++) {
            FilterEffect effect = effects.get(i);
            if (TextUtils.equals(type, effect.mType)) {
                return new Pair<>(i, effect);
            }
        }
        return null;
    }

    /**
     * Leaves the selection unchanged when no type matches and does not notify the adapter, so the
     * caller must refresh the list to show the change.
     */
    public void selectByType(String type) {
        for (FilterEffect effect : effects) {
            if (TextUtils.equals(type, effect.mType)) {
                selectedEffect = effect;
                break;
            }
        }
    }

    /**
     * A null list is ignored; otherwise the contents are replaced without notifying, so the caller
     * must trigger the refresh.
     */
    public void setDataList(List<FilterEffect> newList) {
        if (newList == null) {
            return;
        }
        effects.clear();
        effects.addAll(newList);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FilterItemView itemView = new FilterItemView(parent.getContext());
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        itemView.imageContainer.setOnClickListener(v -> {
            // The layout position is read at click time, and the range check drops clicks on a
            // holder with no position (-1) or one beyond the list.
            int pos = holder.getLayoutPosition();
            if (pos >= 0 && pos < effects.size()) {
                FilterEffect effect = effects.get(pos);
                selectedEffect = effect;
                if (listener != null) {
                    listener.onEffectSelected(pos, effect);
                }
                // A full rebind is needed because both the newly selected tile and the previously
                // selected one change state.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterItemView itemView = (FilterItemView) holder.itemView;

        // With a single effect, position 0 takes the left style only, since the first branch wins.
        if (position == 0) {
            itemView.applyLeftStyle();
        } else if (position == getItemCount() - 1) {
            itemView.applyRightStyle();
        } else {
            itemView.applyPlainStyle();
        }

        FilterEffect effect = effects.get(position);

        int cornerRadius = DimenUtil.dpToPx(8.0F);
        itemView.imageContainer.setBackground(new RoundRectDrawable(cornerRadius, effect.mColor));
        itemView.label.setText(effect.mFilterName);
        itemView.label.setBackground(
                new RoundRectDrawable(0, 0, cornerRadius, cornerRadius, effect.mColor));
        // A named icon takes precedence; the resource id is used only when mIcon is null or empty.
        if (!TextUtils.isEmpty(effect.mIcon)) {
            itemView.image.setImageDrawable(ResourceUtil.getDrawable(effect.mIcon));
        } else {
            itemView.image.setImageDrawable(ResourceUtil.getDrawableById(effect.mIconId));
        }
        boolean isSelected = false;
        // Example: with selectedEffect null only position 0 is selected; after a tap on position
        // 2, only the tile holding that same effect object is.
        if ((selectedEffect == null && position == 0) || effect == selectedEffect) {
            isSelected = true;
        }
        itemView.setSelected(isSelected);
    }
}
