package com.veltatix.editor.crop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.DensityUtils;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop panel: a row of crop ratios (original, free and fixed ones), rotate, flip and reset
 * buttons, and cancel / confirm. Ratios follow CropHelper: -2 original, -1 free, else width / height.
 */
public class CropMenuView extends FrameLayout implements View.OnClickListener {

    /** Ratio value of the picture's own proportions. */
    public static final float RATIO_ORIGINAL = -2.0f;
    /** Ratio value of a free crop box. */
    public static final float RATIO_FREE = -1.0f;

    RecyclerView recyclerView;
    /** Edge shadow shown while the ratio row is scrolled away from its start. */
    View shadowView;
    private View resetView;
    private final RatioAdapter ratioAdapter;
    private CropMenuListener eventListener;
    private CropRatioListener ratioListener;

    public CropMenuView(@NonNull Context context) {
        this(context, null);
    }

    public CropMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_crop_menu, this);
        recyclerView = root.findViewById(R.id.rv_crop_ratio);
        shadowView = root.findViewById(R.id.v_crop_shadow);
        resetView = root.findViewById(R.id.ll_crop_reset);
        root.findViewById(R.id.iv_back).setOnClickListener(this);
        root.findViewById(R.id.iv_complete).setOnClickListener(this);
        root.findViewById(R.id.ll_crop_rotate).setOnClickListener(this);
        root.findViewById(R.id.ll_crop_flip).setOnClickListener(this);
        resetView.setOnClickListener(this);

        List<RatioItem> items = new ArrayList<>();
        items.add(new RatioItem(context.getString(R.string.crop_ratio_original), RATIO_ORIGINAL));
        items.add(new RatioItem(context.getString(R.string.crop_ratio_free), RATIO_FREE));
        items.add(new RatioItem("1:1", 1.0f));
        items.add(new RatioItem("3:4", 3.0f / 4.0f));
        items.add(new RatioItem("4:3", 4.0f / 3.0f));
        items.add(new RatioItem("9:16", 9.0f / 16.0f));
        items.add(new RatioItem("16:9", 16.0f / 9.0f));
        ratioAdapter = new RatioAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(ratioAdapter);
        recyclerView.addOnScrollListener(new ScrollVisibilityListener(this));
        setResetEnabled(false);
    }

    public void setOnEventChangedListener(CropMenuListener listener) {
        this.eventListener = listener;
    }

    public void setOnRatioSelectListener(CropRatioListener listener) {
        this.ratioListener = listener;
    }

    /** The reset button is usable only while the crop differs from the picture. */
    public void setResetEnabled(boolean enabled) {
        resetView.setEnabled(enabled);
        resetView.setAlpha(enabled ? 1.0f : 0.3f);
    }

    /** Called whenever the crop changed; a changed crop can be reset. */
    public void setCropChanged(boolean changed) {
        setResetEnabled(changed);
    }

    /** Marks the ratio item with that value as selected; a value not in the row clears the mark. */
    public void setSelectRatio(float ratio) {
        int position = ratioAdapter.indexOf(ratio);
        ratioAdapter.setSelectedPosition(position);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (eventListener != null) {
                eventListener.onCancel();
            }
        } else if (id == R.id.iv_complete) {
            if (eventListener != null) {
                eventListener.onConfirm();
            }
        } else if (id == R.id.ll_crop_rotate) {
            if (ratioListener != null) {
                ratioListener.onRotate();
            }
        } else if (id == R.id.ll_crop_flip) {
            if (ratioListener != null) {
                ratioListener.onFlip();
            }
        } else if (id == R.id.ll_crop_reset) {
            if (ratioListener != null) {
                ratioListener.onReset();
            }
        }
    }

    void onRatioItemClick(int position) {
        RatioItem item = ratioAdapter.getItem(position);
        if (item == null) {
            return;
        }
        ratioAdapter.setSelectedPosition(position);
        if (ratioListener != null) {
            ratioListener.onRatioApplied(item.ratio);
        }
    }

    /** Confirm and cancel of the crop panel. */
    public interface CropMenuListener {
        void onConfirm();

        void onCancel();
    }

    /** Ratio, rotate, flip and reset of the crop panel. */
    public interface CropRatioListener {
        void onRatioApplied(float ratio);

        void onRotate();

        void onFlip();

        void onReset();
    }

    private static class RatioItem {
        final String name;
        final float ratio;

        RatioItem(String name, float ratio) {
            this.name = name;
            this.ratio = ratio;
        }
    }

    private class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<RatioItem> items;
        private int selectedPosition = -1;

        RatioAdapter(List<RatioItem> items) {
            this.items = items;
        }

        RatioItem getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        int indexOf(float ratio) {
            for (int i = 0; i < items.size(); i++) {
                if (Math.abs(items.get(i).ratio - ratio) < 0.01f) {
                    return i;
                }
            }
            return -1;
        }

        void setSelectedPosition(int position) {
            int old = selectedPosition;
            selectedPosition = position;
            if (old >= 0) {
                notifyItemChanged(old);
            }
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(0xFFFFFFFF);
            int padding = DensityUtils.dp2px(12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
            };
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onRatioItemClick(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(items.get(position).name);
            textView.setAlpha(position == selectedPosition ? 1.0f : 0.5f);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
