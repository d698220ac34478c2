/*
 * Binds file filter items to rounded labels in a RecyclerView and forwards taps to the page with
 * the tapped position. Each bind picks text and background colors from the item's selected flag. A
 * selection change therefore shows only after that row is rebound.
 */
package app.download.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.normaldownload.DownloadPage;
import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterItem;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class DownloadFilterAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case the list shows no rows.
     */
    private List<FileFilterItem> items;
    private OnFilterSelectedListener listener;

    /**
     * Has no methods. Taps cast the listener to DownloadPage, so the listener passed in must be
     * that class.
     */
    public interface OnFilterSelectedListener{
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public FilterViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_file_type);
        }
    }

    public DownloadFilterAdapter(List<FileFilterItem> items, OnFilterSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        FileFilterItem item = items != null ? items.get(position) : null;
        String title = item != null ? item.getTitle() : "";
        filterViewHolder.label.setText(title);
        // Selected rows take the highlight text and background colors, other rows the gray ones.
        // The label is bold in both cases.
        boolean isSelected = item.isSelected();
        // 设置字体、颜色和背景
        int textColor = isSelected
                ? ResourceUtil.getColor("download_file_filter_item_select_text_color")
                : ResourceUtil.getColor("default_commentstext_gray");
        TextView text = filterViewHolder.label;
        text.setTextColor(textColor);
        text.setTypeface(null, Typeface.BOLD);
        // 8dp in pixels fills all eight entries, an x and a y for each of four corners. The null
        // inner arcs give a solid rounded rectangle.
        float radius = ResourceUtil.dpToPx(text.getContext(), 8F);
        float[] outerRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        // A fresh drawable on each bind, so recycled holders never keep another row's background
        // color.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        int backgroundColor = isSelected
                ? ResourceUtil.getColor("download_file_filter_item_select_bg")
                : ResourceUtil.getColor("default_button_gray");
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(backgroundColor);
        paint = shapeDrawable.getPaint();
        paint.setAntiAlias(true);
        text = filterViewHolder.label;
        text.setBackground(shapeDrawable);
        // 设置点击事件
        filterViewHolder.itemView.setOnClickListener(view -> {
            // Reports the position this row had when it was bound. The listener is read at tap
            // time, and a null listener ignores the tap.
            int adapterPosition = position;
            OnFilterSelectedListener listener = this.listener;
            if (listener != null) {
                DownloadPage listener2 = (DownloadPage) listener;
                listener2.onFilterSelected(adapterPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so RecyclerView attaches the row itself, while the layout params
        // still come from the parent.
        View itemView = inflater.inflate(R.layout.download_file_filter_item, parent, false);
        return new FilterViewHolder(itemView);
    }

}
