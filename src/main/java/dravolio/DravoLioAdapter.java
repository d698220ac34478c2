/*
 * Drives a RecyclerView of color swatches, each bound to a DravoLioItemView, and tracks one
 * selected color. The host supplies colors with setColors and the first selection with
 * setSelectedColor. A click updates the selection, calls the listener, records a stats event with
 * the color's group name and rebinds every row so the check icon moves. Selection is matched by
 * reference, so the selected model must be an instance in the current list to show as checked.
 */
package dravolio;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.stat.CertificateStats;

import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.color.view.DravoLioItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自拍换色-选择颜色 RecyclerView Adapter
 */
public class DravoLioAdapter extends RecyclerView.Adapter {

    /**
     * 选中颜色回调通知
     */
    public interface OnColorSelectedListener {
        /**
         * 选中某个颜色时会调用，也就是每次点击颜色会调用
         *
         * @param position 选中颜色index
         * @param color    选中颜色
         */
        void onColorSelected(int position, DravoLioModel color);
    }

    // 显示colors
    private List<DravoLioModel> colors = new ArrayList<>();
    // 选中的颜色
    private DravoLioModel selectedColor;

    /**
     * Optional; when it is null, clicks still update the selection and record stats.
     */
    private OnColorSelectedListener listener;

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Does not refresh any rows; the check icon only appears after the next bind, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedColor(DravoLioModel selected) {
        selectedColor = selected;
    }

    /**
     * 设置需要显示的颜色数组
     */
    public void setColors(List<DravoLioModel> colorModels) {
        // A null list is ignored and the current colors are kept; the RecyclerView is not notified
        // here in either case.
        if (colorModels == null) {
            return;
        }
        this.colors.clear();
        this.colors.addAll(colorModels);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DravoLioModel item = colors.get(position);
        DravoLioItemView colorItemView = (DravoLioItemView) holder.itemView;
        colorItemView.setColor(item);
        // Reference comparison: an equal but distinct model instance is not drawn as selected.
        if (item == this.selectedColor) {
            // 纯白色时选中图标用黑色，否则用白色
            boolean isWhiteColor = item.getStartColorInt() == item.getFinishColorInt() && item.getStartColorInt() == Color.WHITE;
            colorItemView.checkIcon.setVisibility(View.VISIBLE);
            colorItemView.checkIcon.setColorFilter(isWhiteColor ? Color.BLACK : Color.WHITE);
        } else {
            colorItemView.checkIcon.setVisibility(View.GONE);
            // Resetting the filter matters because a recycled view may still carry the black
            // filter from an earlier white swatch.
            colorItemView.checkIcon.setColorFilter(Color.WHITE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DravoLioItemView colorItemView = new DravoLioItemView(parent.getContext());
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(colorItemView) {
        };
        colorItemView.setOnClickListener(v -> {
           // The position is read at click time rather than captured at creation, because the
           // holder is reused for other rows. The range check skips clicks while the position is
           // unknown (-1).
           int position = holder.getLayoutPosition();
            if (position >= 0 && position < colors.size()) {
                DravoLioModel colorModel = colors.get(position);
                this.selectedColor = colorModel;
                if (listener != null) {
                    listener.onColorSelected(position, colorModel);
                }
                String groupName = DravoLioGroup.DravoLioGroupFinder.findGroupName(colorModel);
                CertificateStats.backgroundChangeClick(groupName, colorModel.startColorStr, colorModel.finishColorStr);
                // A full rebind is needed because both the old and the new selected rows change
                // their check icon.
                notifyDataSetChanged();
            }
        });
        return holder;
    }


}
