/*
 * Lists face-beauty options, each with a coloured rounded background, a name label and a
 * thumbnail, and tracks one selected model. A tap stores the model, calls the listener's
 * onItemSelected then onModelChanged, and rebinds every item. selectById and updateLevel change
 * the selection from code and report only onModelChanged. Binding marks the selected item by id
 * and treats the first item as selected while nothing is chosen. When level display is on,
 * unselected items with a level above zero show an indicator.
 */
package app.certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.view.FaceBeautyFilterItemView;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;
import app.support.BitmapLoader;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class FaceBeautyAdapter extends RecyclerView.Adapter {
    
    private FaceBeautyAdapter.FaceBeautyListener listener;
    private List<FaceBeautyModel> models = new ArrayList<>();
    private FaceBeautyModel selectedModel;
    private boolean showLevel = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FaceBeautyFilterItemView itemView = new FaceBeautyFilterItemView(context);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        // The position is read when the click happens, because the holder may have moved since it
        // was created; out-of-range positions are ignored.
        itemView.contentContainer.setOnClickListener((v) -> {
            int position = holder.getLayoutPosition();
            if (position < 0 || position >= models.size()) return;
            selectedModel = models.get(position);
            if (null != listener) {
                listener.onItemSelected(position, selectedModel);
                listener.onModelChanged(selectedModel);
            }
            
            // A full rebind is needed so that the previously selected item is also redrawn as
            // unselected.
            notifyDataSetChanged();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FaceBeautyFilterItemView itemView = (FaceBeautyFilterItemView) holder.itemView;
        // The first and last items get edge layouts; with a single item, position 0 takes the left
        // layout.
        if (position == 0) {
            itemView.applyLeftItemLayout();
        } else if (position == getItemCount() - 1) {
            itemView.applyRightItemLayout();
        } else {
            itemView.applyNoneItemLayout();
        }
    
        FaceBeautyModel model = models.get(position);
        int round = DimenUtil.dpToPx(8.0F);
        int color = 0;
        String modelColor = model.getColor();
        // A blank colour string leaves 0, and a string Color.parseColor rejects is caught and also
        // falls back to 0, which is fully transparent.
        if (!StringUtils2.isBlank(modelColor)) {
            try {
                color = Color.parseColor(modelColor);
            } catch (Throwable e) {
                color = 0;
            }
        }
        RoundRectDrawable drawable = new RoundRectDrawable(round, color);
        itemView.contentContainer.setBackground(drawable);
    
        itemView.nameText.setText(model.name);
        itemView.nameText.setBackground(new RoundRectDrawable(0, 0, round, round, color));
        if (!StringUtils2.isBlank(model.iconPath)) {
            // Icons are decoded from the app's assets or from a file path, passing 56dp converted
            // to pixels.
            if (model.inAssets) {
                itemView.thumbnailImage
                        .setImageBitmap(BitmapLoader.decodeAsset(AppContextHolder.getContext(), model.iconPath, DimenUtil.dpToPx(56.0F)));
            } else {
                itemView.thumbnailImage
                        .setImageBitmap(BitmapLoader.decodeFile(model.iconPath, DimenUtil.dpToPx(56.0F), null, false));
            }
        }

        // With no selection, only position 0 is selected; otherwise items match the selected model
        // by id through equalsIgnoreCaseLength, not by instance.
        boolean selected = selectedModel == null && position == 0 || selectedModel != null && StringUtils2
                .equalsIgnoreCaseLength(model.getId(), selectedModel.getId());
        itemView.setSelected(selected);
        
        // When level display is off, the indicator's visibility is left as it was.
        if (showLevel) {
            if (!selected) {
                itemView.setScanIndicatorVisible(model.level > 0, color);
            } else {
                itemView.setScanIndicatorVisible(false, color);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return models.size();
    }
    
    public FaceBeautyModel getSelectedModel() {
        return selectedModel;
    }
    
    /**
     * Finds the list's own model with the argument's id, makes it the selection and copies the
     * argument's level into it; with no match the selection is kept but everything is still
     * rebound. The argument must not be null.
     */
    public void updateLevel(FaceBeautyModel selectedModel) {
        for (FaceBeautyModel model : models) {
            if (StringUtils2.equalsIgnoreCaseLength(selectedModel.getId(), model.getId())) {
                this.selectedModel = model;
                this.selectedModel.level = selectedModel.level;
                if (listener != null) {
                    listener.onModelChanged(this.selectedModel);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * An unmatched id keeps the current selection and falls back to the first model only if
     * nothing was selected. No rebind happens here.
     */
    public void selectById(String id) {
        for (FaceBeautyModel model : models) {
            if (StringUtils2.equalsIgnoreCaseLength(id, model.getId())) {
                selectedModel = model;
                if (listener != null) {
                    listener.onModelChanged(selectedModel);
                }
                return;
            }
        }
        if (null == selectedModel && !models.isEmpty()) {
            selectedModel = models.get(0);
            if (listener != null) {
                listener.onModelChanged(selectedModel);
            }
        }
    }
    
    /**
     * A null list is ignored. Neither the selection nor the view is refreshed.
     */
    public void setModels(List<FaceBeautyModel> userList) {
        if (userList == null) {
            return;
        }
        models.clear();
        this.models.addAll(userList);
    }
    
    public void setListener(FaceBeautyAdapter.FaceBeautyListener listener) {
        this.listener = listener;
    }
    
    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }
    
    public interface FaceBeautyListener {
        void onItemSelected(int position, FaceBeautyModel model);
        
        void onModelChanged(FaceBeautyModel model);
    }
}
