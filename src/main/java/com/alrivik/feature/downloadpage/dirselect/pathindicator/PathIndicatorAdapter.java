/*
 * Shows the breadcrumb built by the presenter. Each PathIndicatorData, whether a path segment or a
 * " > " separator, becomes one gray 14dp text cell in a row. setItems swaps in the caller's list
 * by reference and redraws everything. Each holder tags its view with itself so that onClick can
 * recover the position of the tapped cell.
 */
package com.alrivik.feature.downloadpage.dirselect.pathindicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

public class PathIndicatorAdapter extends RecyclerView.Adapter<PathIndicatorAdapter.PathViewHolder> implements View.OnClickListener {

    private List<PathIndicatorData> items = new ArrayList<>();
    private Context context;

    public PathIndicatorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<PathIndicatorData> items) {
        if (items != null) {
            // Kept by reference. A null list is ignored and the current items stay.
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PathViewHolder holder, int position) {
        PathViewHolder viewHolder = holder;
        // Only the text is shown, so segments and separators look alike apart from their content.
        viewHolder.textView.setText(items.get(viewHolder.getAdapterPosition()).text);
    }

    @Override
    public void onClick(View view) {
        PathViewHolder viewHolder = (PathViewHolder) view.getTag();
        // The type is read and then unused. getAdapterPosition can be -1 during a rebind, so that
        // case is skipped.
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        PathIndicatorData.Type type = items.get(position).type;
    }

    @NonNull
    @Override
    public PathViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ATTextView textView = new ATTextView(context);
        textView.setTextColor(ResourceUtil.getColor("default_icon_gray"));
        // dpToPx converts the 14dp, and COMPLEX_UNIT_PX stops setTextSize from scaling the value a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(this);
        return new PathViewHolder(textView);
    }

    public static class PathViewHolder extends RecyclerView.ViewHolder {
        public ATTextView textView;

        public PathViewHolder(View itemView) {
            super(itemView);
            textView = (ATTextView) itemView;
            // The tag lets onClick get from the tapped view back to its holder.
            itemView.setTag(this);
        }
    }

    public interface OnPathItemClickListener {
    }
}
