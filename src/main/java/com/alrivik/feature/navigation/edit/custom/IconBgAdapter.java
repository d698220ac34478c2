/*
 * Shows background names as a horizontal row of icons with one selected entry marked, and reports
 * taps to the panel. Each view holder remembers the name it was last bound to and is stored as the
 * item view's tag, so the one shared click handler can recover the name. A tap changes the
 * selection, rebinds every row so only the new entry shows its mark, then passes the name to the
 * listener.
 */
package com.alrivik.feature.navigation.edit.custom;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class IconBgAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<String> bgIcons;
    private IconBgSelectListener listener;
    /**
     * Compared with equals during binding; a name not in the list leaves no row marked.
     */
    private String selectedName;

    /**
     * Declares no methods; onClick casts the registered listener to CustomIconPanel to call
     * setIconName.
     */
    public interface IconBgSelectListener {
    }

    /**
     * The list must not be empty, because bgIcons.get(0) throws otherwise. The first entry starts
     * selected.
     */
    public IconBgAdapter(List<String> bgIcons) {
        this.bgIcons = bgIcons;
        this.selectedName = bgIcons.get(0);
    }

    @Override
    public int getItemCount() {
        return this.bgIcons.size();
    }

    public void setListener(IconBgSelectListener iconBgSelectListener) {
        this.listener = iconBgSelectListener;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IconBgViewHolder iconBgViewHolder = (IconBgViewHolder) viewHolder;
        String bgName = this.bgIcons.get(position);
        iconBgViewHolder.iconImage.setImageDrawable(ResourceUtil.getIconDrawable(bgName, 480));
        boolean equals = bgName.equals(this.selectedName);
        // 4 is View.INVISIBLE and 0 is VISIBLE; INVISIBLE keeps the mark's space, so every item
        // has the same size.
        int markVisibility = 4;
        if (equals) {
            markVisibility = 0;
        }
        iconBgViewHolder.selectImage.setVisibility(markVisibility);
        // Only the selected row sets the check image and oval background; other rows keep whatever
        // they had, hidden by the INVISIBLE mark.
        if (equals) {
            iconBgViewHolder.selectImage.setImageDrawable(ResourceUtil.getDrawable("icon_bg_selected.svg"));
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_icon_mask_bg_color"));
            iconBgViewHolder.selectImage.setBackgroundDrawable(shapeDrawable);
        }
        // Must be reset on every bind because holders are recycled, and onClick reads the name
        // from here.
        iconBgViewHolder.iconName = bgName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.icon_bg_item, viewGroup, false);
        // One listener serves every row; the tag set below links each view back to its holder.
        inflate.setOnClickListener(this);
        IconBgViewHolder iconBgViewHolder = new IconBgViewHolder(inflate);
        inflate.setTag(iconBgViewHolder);
        return iconBgViewHolder;
    }

    @Override
    public void onClick(View view) {
        this.selectedName = ((IconBgViewHolder) view.getTag()).iconName;
        // Rebinding every row is what clears the old mark and shows the new one.
        notifyDataSetChanged();
        IconBgSelectListener iconBgSelectListener = this.listener;
        // The listener must be a CustomIconPanel or the cast throws ClassCastException.
        if (iconBgSelectListener != null) {
            ((CustomIconPanel) iconBgSelectListener).setIconName(this.selectedName);
        }
    }

    static class IconBgViewHolder extends RecyclerView.ViewHolder {
        String iconName;
        ImageView iconImage;
        ImageView selectImage;

        public IconBgViewHolder(View view) {
            super(view);
            this.iconImage = (ImageView) view.findViewById(R.id.icon_image);
            this.selectImage = (ImageView) view.findViewById(R.id.select_image);
        }
    }
}
