/*
 * Shows the subdirectory names of the current folder as a list, each row a DirManagerItemView with
 * the same folder icon. The presenter hands over a new name list through setDirNames after each
 * load. A row click is turned back into an adapter position and passed to the listener, which
 * onClick casts to DirManagerPage. The adapter is the click listener of every row, and each holder
 * stores itself as its view's tag so that onClick can find it.
 */
package com.alrivik.feature.downloadpage.dirselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class DirManagerAdapter extends RecyclerView.Adapter<DirManagerAdapter.DirManagerViewHolder> implements View.OnClickListener {

    public static class DirManagerViewHolder extends RecyclerView.ViewHolder {
        public DirManagerItemView dirItemView;

        public DirManagerViewHolder(View itemView) {
            super(itemView);
            dirItemView = (DirManagerItemView) itemView;
            // The tag lets onClick get from the clicked view back to its holder and its position.
            itemView.setTag(this);
        }
    }

    public interface OnDirItemClickListener {
    }


    private Context context;
    private List<String> dirNames = new ArrayList<>();

    /**
     * Loaded once in the constructor and shared by every row.
     */
    private Drawable folderIcon;
    private OnDirItemClickListener listener;

    public DirManagerAdapter(Context context) {
        this.context = context;
        folderIcon = ResourceUtil.getDrawable("bookmark_folder.svg");
    }

    @Override
    public int getItemCount() {
        return dirNames.size();
    }

    public void setDirNames(List<String> names) {
        if (names != null) {
            // The caller's list is kept by reference and not copied. The presenter hands over a
            // new list after each reload and does not change it afterwards. A null list is
            // ignored and the old data stays.
            dirNames = names;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnDirItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DirManagerViewHolder holder, int position) {
        DirManagerViewHolder viewHolder = holder;
        viewHolder.dirItemView.setDirName(dirNames.get(position));
        viewHolder.dirItemView.setDirDrawable(folderIcon);
    }

    @Override
    public void onClick(View view) {
        DirManagerViewHolder viewHolder = (DirManagerViewHolder) view.getTag();
        // The listener must be a DirManagerPage or the cast throws. The position can be
        // RecyclerView.NO_POSITION (-1) while the list is being laid out again, and it is passed
        // on unchanged.
        if (listener != null) {
            ((DirManagerPage) listener).onDirItemClick(viewHolder.getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public DirManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DirManagerItemView dirManagerItemView = new DirManagerItemView(context);
        dirManagerItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.dir_manager_item_height)));
        // Every row shares this adapter as its click listener; the holder created next tags the
        // view.
        dirManagerItemView.setOnClickListener(this);
        return new DirManagerViewHolder(dirManagerItemView);
    }
}
