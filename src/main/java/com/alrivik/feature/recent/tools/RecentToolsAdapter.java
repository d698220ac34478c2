/*
 * Grid adapter that shows RaldeTecRecord tools with a label, an icon loaded through Glide and an
 * optional pin badge, and passes taps and long presses to the tools detail window. setTools
 * replaces the list and redraws it. Clicks do nothing until a listener is set, and that listener
 * is cast to RecentToolsDetailWindow, so it must be one.
 */
package com.alrivik.feature.recent.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import raldetec.RaldeTecRecord;
import app.sysinfo.DimenUtil;

/**
 * Each row view carries its RaldeTecRecord as a tag, and clicks are mapped back to a position
 * through that tag.
 */
public class RecentToolsAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * An empty marker interface: the adapter reaches the click methods by casting its listener to
     * RecentToolsDetailWindow.
     */
    public interface ToolItemListener {
    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private ImageView pinView;

        private View iconContainer;

        /**
         * These static accessors let ToolIconTarget reach a holder's private views.
         */
        static View getIconContainer(ToolViewHolder holder) {
            return holder.iconContainer;
        }

        static ImageView getIconView(ToolViewHolder holder) {
            return holder.iconView;
        }

        static ImageView getPinView(ToolViewHolder holder) {
            return holder.pinView;
        }

        static TextView getNameView(ToolViewHolder holder) {
            return holder.nameView;
        }

        private ToolViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            pinView = itemView.findViewById(R.id.iv_pin);
            iconContainer = itemView.findViewById(R.id.rel_icon);

        }
    }

    private Context context;
    private List<RaldeTecRecord> tools;
    private ToolItemListener itemListener;

    public RecentToolsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count is zero until setTools is called, so an adapter attached before loading shows
        // an empty grid.
        return tools != null ? tools.size() : 0;
    }

    public void setTools(List<RaldeTecRecord> tools) {
        this.tools = tools;
        // Without diffing, every visible row is rebound, and each rebind starts its icon load
        // again.
        notifyDataSetChanged();
    }

    public void setItemListener(ToolItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        RaldeTecRecord tool = tools.get(position);
        // The background and colors are set on every bind, so a theme change shows once rows are
        // rebound.
        viewHolder.itemView.setBackgroundDrawable(ResourceUtil.getItemBackground());
        viewHolder.iconContainer.setBackground(RecentUtils.createRoundRectDrawable(DimenUtil.dpToPx(25.0f), ResourceUtil.getColor("onpage_bg_grey")));
        viewHolder.nameView.setText(tool.getLabel());
        viewHolder.nameView.setTextColor(ResourceUtil.getColor("text_black"));
        // Both branches set visibility because a recycled holder may still show the pin from its
        // previous tool.
        if (tool.isPinned()) {
            viewHolder.pinView.setImageDrawable(ResourceUtil.getDrawable("recent_tool_pin.png"));
            viewHolder.pinView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.pinView.setVisibility(View.GONE);
        }
        // The icon loads into a ToolIconTarget, not straight into the ImageView, so a failed or
        // null result gets the default tool icon.
        Glide.with(context).asDrawable().load(tool.getIconUrl())
                .into(new ToolIconTarget(this, viewHolder));
        viewHolder.itemView.setTag(tool);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_tools_detail_item, parent, false);
        // The adapter itself is the listener for every row, so listeners are attached once per
        // created view, not on each bind.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return new ToolViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (this.itemListener != null) {
            RaldeTecRecord item = (RaldeTecRecord) v.getTag();
            // indexOf relies on the record's equals, so among duplicates the first one's position
            // is reported, and -1 if the list was replaced after binding.
            int position = tools.indexOf(item);
            ((RecentToolsDetailWindow)itemListener).onToolClick(item, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.itemListener != null) {
            RaldeTecRecord item = (RaldeTecRecord) v.getTag();
            int position = tools.indexOf(item);
            ((RecentToolsDetailWindow)itemListener).onToolLongClick(item, position);
        }
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }

}
