/*
 * Lists smart-splice templates as cover images taken from each SpliceImageInfo's default cover.
 * The selected template shows at full opacity and the rest at half. The selection is stored as an
 * adapter position and is set either directly or by template id. The binder reads it to pick the
 * alpha, so every change refreshes both the old and the new row.
 */
package app.edit.splice;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.bririlin.browser.R;

/**
 * 智能拼接模板选择适配器
 */
public class SpliceTemplateAdapter extends BaseQuickAdapter<SpliceImageInfo, BaseViewHolder> {
    
    private int selectedPosition = RecyclerView.NO_POSITION;
    private ImageLoader.Options loadOptions;

    public SpliceTemplateAdapter() {
        super(R.layout.item_splice_template, null);

        ImageLoader.Options loadOptions = new ImageLoader.Options();
        loadOptions.setCrossFade(false);
        this.loadOptions = loadOptions;
    }

    public void setSelectedPosition(int position) {
        // The previous row is notified before the field changes, so it rebinds at half opacity.
        if (this.selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        // The value is stored before the range check. An out-of-range value such as -1 clears the
        // highlight, and only the old row is refreshed.
        this.selectedPosition = position;
        if (position >= 0 && position < g.size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void selectById(String id) {
        if (!TextUtils.isEmpty(id)) {
            int count = g.size();
            for (int i = 0; i < count; i++) {
                // Matching is by getId() and the first hit wins. An id found nowhere resets the
                // selection to -1, just as a null or empty id does.
                if (TextUtils.equals(id, ((SpliceImageInfo) g.get(i)).getId())) {
                    // Re-selecting the row that is already selected is skipped, which avoids a
                    // redundant refresh.
                    if (selectedPosition != i) {
                        setSelectedPosition(i);
                    }
                    return;
                }
            }
            setSelectedPosition(-1);
        } else {
            setSelectedPosition(-1);
        }
    }
    
    @Override
    protected void k(@NonNull BaseViewHolder helper, Object item) {
        SpliceImageInfo spliceInfo = (SpliceImageInfo) item;
        
        // 设置封面图
        ImageView imageview = (ImageView) helper.getView(R.id.iv_cover);
        // The comparison uses the holder's adapter position at the moment of binding.
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.itemView.setAlpha(1);
        } else {
            helper.itemView.setAlpha(0.5f);
        }
        ImageLoader.load(helper.itemView.getContext(),
                spliceInfo.getDefaultCover(),
                imageview,
                loadOptions, 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.s_4(parent, viewType);
    }

    @NonNull
    @Override
    public BaseViewHolder s_4(@NonNull ViewGroup parent, int viewType) {
        return super.s_4(parent, viewType);
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

}
