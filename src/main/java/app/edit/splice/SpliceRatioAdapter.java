/*
 * Lists ratio choices as cover images loaded from each LabelValue's value. All rows except the
 * selected one are dimmed to half opacity. The selection can be set by position or by a matching
 * label, and binding compares each row's adapter position with the stored selection.
 */
package app.edit.splice;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.editor.bean.LabelValue;
import com.bririlin.browser.R;

/**
 * 拼接比例选择 Adapter
 */
public class SpliceRatioAdapter extends BaseQuickAdapter<LabelValue, BaseViewHolder> {

    private int selectedPosition = -1;
    /**
     * Load options with cross-fade turned off. They are built once and reused on every bind.
     */
    private ImageLoader.Options loadOptions;

    public SpliceRatioAdapter() {
        super(R.layout.item_splice_ratio, null);

        ImageLoader.Options loadOptions = new ImageLoader.Options();
        loadOptions.setCrossFade(false);
        this.loadOptions = loadOptions;
    }

    public void setSelectedPosition(int position) {
        // The old row is refreshed first, so it rebinds dimmed once the field has moved on.
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
        if (position >= 0 && position < g.size()) {
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
        // The field is assigned even when position is out of range. A value like -1 therefore
        // clears the highlight, and only the old row is refreshed.
        selectedPosition = position;
    }

    public void selectById(String id) {
        // Rows match on getLabel(). A label that appears nowhere leaves the selection unchanged,
        // while a null or empty id clears it.
        if (!TextUtils.isEmpty(id)) {
            int count = g.size();
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(id, g.get(i).getLabel())) {
                    if (selectedPosition != i) {
                        setSelectedPosition(i);
                    }
                    return;
                }
            }
        } else {
            setSelectedPosition(-1);
        }
    }


    @Override
    protected void k(@NonNull BaseViewHolder helper, Object item) {
        LabelValue ratio = (LabelValue) item;
        int adapterPosition = helper.getAdapterPosition();
        // 加载封面图
        ImageView imageview = (ImageView) helper.getView(R.id.iv_cover);
        ImageLoader.load(helper.itemView.getContext(), ratio.getValue(), imageview, loadOptions, 0);
        // Alpha follows getAdapterPosition at bind time, so a row is fully opaque only while it
        // sits at selectedPosition.
        if (selectedPosition == adapterPosition) {
            helper.itemView.setAlpha(1);
        } else {
            helper.itemView.setAlpha(0.5f);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
