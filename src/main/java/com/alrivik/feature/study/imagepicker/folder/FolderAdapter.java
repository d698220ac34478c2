/*
 * Fills the folder screen's RecyclerView with one row per folder, showing a thumbnail of the
 * folder's first file, its name and a file count. Rows come from a private copy of the list, which
 * the window replaces through setFolders when new folder data arrives. On each bind, the adapter
 * asks the window behind the handler to color the row text. A tap hands the folder name to the
 * PathCallback through FolderItemClickListener.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.edit.pdfexport.widget.PDFPreviewViewHolder;
import com.alrivik.feature.study.imagepicker.ImageFolder;
import com.alrivik.feature.study.imagepicker.PathCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

import imagepicker.options.FolderSelectHandler;
import imagepicker.options.ImagePickerEvent;

import app.sysinfo.DimenUtil;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * Private copy of the folders: the constructor and setFolders copy the elements in, so later
     * edits to the caller's list are not seen until setFolders is called again.
     */
    private final List<ImageFolder> folders = new ArrayList<>();
    private final PathCallback callback;

    /**
     * Optional; while it is null, row text keeps the colors from the inflated layout.
     */
    private ImagePickerEvent handler;

    @SuppressLint("NotifyDataSetChanged")
    public FolderAdapter(List<ImageFolder> folders, PathCallback callback) {
        this.folders.addAll(folders);
        this.callback = callback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the layout_image_folder layout wrapped in a PDFPreviewViewHolder, whose getView
        // lookups supply the thumbnail, name and count views during binding.
        Context context = parent.getContext();
        return new PDFPreviewViewHolder(context,
                LayoutInflater.from(context).inflate(R.layout.layout_image_folder, parent, false));

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * A null list is ignored and the old rows stay; an empty list clears every row. All rows are
     * rebound because the whole list is swapped.
     */
    public void setFolders(List<ImageFolder> folders) {
        if (folders == null) return;
        this.folders.clear();
        this.folders.addAll(folders);
        this.notifyDataSetChanged();
    }

    public void setHandler(ImagePickerEvent handler) {
        this.handler = handler;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PDFPreviewViewHolder pdfHolder = (PDFPreviewViewHolder) holder;
        ImageFolder folder = folders.get(position);
        // Null or empty folders get a blank row with no thumbnail, no count and no click action.
        if (folder == null || folder.getFiles().isEmpty()) {
            ImageView emptyThumbnail = (ImageView) pdfHolder.getView(R.id.ic_preview);
            // Clearing both the request and the drawable keeps a recycled row from showing the
            // thumbnail of the folder it displayed before.
            Glide.with(pdfHolder.getContext()).clear(emptyThumbnail);
            emptyThumbnail.setImageDrawable(null);
            ((TextView) pdfHolder.getView(R.id.tv_folder_name)).setText(folder == null ? "" : folder.getName());
            ((TextView) pdfHolder.getView(R.id.tv_pic_number)).setText("");
            // Holders are reused, so the listener from an earlier bind must be dropped, or a tap
            // here would pick that earlier folder.
            pdfHolder.itemView.setOnClickListener(null);
            return;
        }
        RoundedImageView thumbnail = (RoundedImageView) pdfHolder.getView(R.id.ic_preview);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setCornerRadius(DimenUtil.dpToPx(6));
        // The thumbnail is always the folder's first file, loaded without disk caching.
        ImageLoader.with(pdfHolder.getContext())
                .load(folder.getFiles().get(0).getFullPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(thumbnail);
        TextView nameView = (TextView) pdfHolder.getView(R.id.tv_folder_name);
        TextView numberCountView = (TextView) pdfHolder.getView(R.id.tv_pic_number);
        nameView.setText(folder.getName());
        // The unit follows only the first file's type. For example, 12 files whose first has type
        // "video" show 12 followed by the video unit string; otherwise 12 is followed by the
        // picture unit.
        boolean isVideo = false;
        if (folder.getFiles() != null && folder.getFiles().size() > 0) {
            FileData file = folder.getFiles().get(0);
            if (file != null && "video".equals(file.getType())) {
                isVideo = true;
            }
        }
        numberCountView.setText(folder.getFiles().size() + ResourceUtil.getString(isVideo ? R.string.sk_video_unit : R.string.sk_pic_unit));
        
        // The base window's hook leaves the colors alone, while the dark window sets white names
        // and grey counts.
        if (handler != null) {
            ((FolderSelectHandler) handler).window.applyItemColors(nameView, numberCountView);
        }
        // A new listener on each bind captures this row's folder.
        pdfHolder.itemView.setOnClickListener(new FolderItemClickListener(this, folder));
    }

    public PathCallback getCallback() {
        return callback;
    }

}
