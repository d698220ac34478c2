/*
 * Shows a horizontal strip of pictures for batch editing, backed by a PictureAdapter whose list
 * starts with a synthetic add entry once setPictureList has run. Because that entry sits at
 * adapter position 0, the methods index in two ways: getPictureAt, getPictureList, getFileId and
 * selectPicture skip it, while getPictureCount, removePictureAt, replacePicture and
 * getSelectedPicture use raw adapter positions. The constructor hands item clicks and the
 * apply-all button to listener objects built around this layout. showEditPopup creates the edit
 * popup on first use and wires it to a PictureActionListener.
 */
package com.veltatix.editor.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PictureAdapter;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.bean.ImageInfo;
import com.bririlin.browser.R;
import app.ui.decoration.EdgeAwareSpacingDecoration;
import app.editpicture.ImageEditPopup;
import app.tortarel.EditorReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiPictureEditLayout extends FrameLayout {
    PictureAdapter adapter;
    /**
     * Apply-all state; setApplyAllEnabled stores it and shows the button at 60% alpha when false.
     */
    boolean enabled;
    /**
     * Outward callbacks for item click, delete, replace and edit; null until setEventListener is
     * called.
     */
    PictureEditListener eventListener;
    /**
     * Created by the first showEditPopup call and reused after that.
     */
    ImageEditPopup popupWindow;
    private TextView applyAllButton;

    public MultiPictureEditLayout(@NonNull Context context) {
        this(context, null);
    }

    // Shows the edit popup horizontally centered above the anchor view, creating it on first use.
    static void showEditPopup(MultiPictureEditLayout layout, View anchor) {
        if (layout.popupWindow == null) {
            Context context = layout.getContext();
            (layout.popupWindow = new ImageEditPopup(context)).setActionListener(new PictureActionListener(layout));
        }
        PopupWindow popup = layout.popupWindow;
        // Centers the popup over the anchor and lifts it above the anchor's top with a 10px gap,
        // e.g. popup 200x100 over an 80x80 anchor gives xoff -(200-80)/2 = -60 and yoff
        // -(80+100)-10 = -190.
        popup.showAsDropDown(anchor, -(popup.getWidth() - anchor.getWidth()) / 2,
                -(anchor.getHeight() + layout.popupWindow.getHeight()) - 10, 1);
    }

    private ImageInfo getFirstImageIno() {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setFileId("addTga");
        int resId = R.mipmap.icon_editor_add_picture;
        Resources resources = com.veltatix.base.utils.AppContext.getApp().getResources();
        String path = Uri.parse("android.resource://"
                + resources.getResourcePackageName(resId) + '/'
                + resources.getResourceTypeName(resId) + '/'
                + resources.getResourceEntryName(resId)).toString();
        imageInfo.setFilePath(path);
        return imageInfo;
    }

    public void setApplyAllEnabled(boolean enabled) {
        this.enabled = enabled;
        applyAllButton.setAlpha(enabled ? 1.0f : 0.6f);
    }

    public ImageInfo getPictureAt(int index) {
        // Adds one to skip the add entry at position 0, so index 0 here is the first real picture.
        return (ImageInfo) adapter.getItem(index + 1);
    }

    public int getPictureCount() {
        // Counts the raw adapter list, so the add entry is included once setPictureList has run.
        return adapter.getPictures().size();
    }

    public void trackButtonClick(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("button_type", type);
        EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(), EditorReport.buildEventName(".batch.operate"), "batch_operate", params);
    }

    public void removePictureAt(int index) {
        // Passes the index straight through as a raw adapter position, where 0 is the add entry.
        adapter.removeAt(index);
    }

    public void removePictureById(String fileId) {
        PictureAdapter pictureAdapter = adapter;
        List<ImageInfo> pictures = pictureAdapter.getPictures();
        int index = 0;
        // Linear scan over the raw list that removes only the first matching id. No match leaves
        // the list unchanged, and TextUtils.equals treats two null ids as equal.
        while (true) {
            if (index < pictures.size()) {
                if (TextUtils.equals(fileId, pictures.get(index).getFileId())) {
                    pictureAdapter.removeAt(index);
                    break;
                }
                index++;
            } else {
                break;
            }
        }
    }

    public void replacePicture(ImageInfo newImageInfo, ImageInfo oldImageInfo) {
        // A null replacement is ignored, but a non-null one requires a non-null oldImageInfo
        // because its id is read on every pass.
        if (newImageInfo != null) {
            List<ImageInfo> pictures = adapter.getPictures();
            int size = pictures.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(pictures.get(i).getFileId(), oldImageInfo.getFileId())) {
                    // Writes into the adapter's own list and refreshes only that row, stopping at
                    // the first match.
                    pictures.set(i, newImageInfo);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public List<ImageInfo> getPictureList() {
        // Works on a copy, so dropping the add entry leaves the adapter's data untouched; an empty
        // list is returned as is.
        List<ImageInfo> result = new ArrayList<>(adapter.getPictures());
        if (!result.isEmpty()) {
            result.remove(0);
        }
        return result;
    }

    /**
     * File ID of the picture at index in getPictureList order, or null when out of range.
     */
    public String getFileId(int index) {
        List<ImageInfo> pictures = getPictureList();
        if (index < 0 || index >= pictures.size()) {
            return null;
        }
        return pictures.get(index).getFileId();
    }

    public ImageInfo getSelectedPicture() {
        PictureAdapter adapter = this.adapter;
        // Uses the adapter's selected index as a raw position, unlike getPictureAt.
        return (ImageInfo) adapter.getItem(adapter.getSelectedIndex());
    }

    /**
     * Selects the first picture whose file id matches; an id that matches nothing keeps the
     * current selection. The add entry at position 0 is never selected.
     */
    public void selectPicture(String fileId) {
        List<ImageInfo> pictures = adapter.getPictures();
        for (int i = 1; i < pictures.size(); i++) {
            if (TextUtils.equals(fileId, pictures.get(i).getFileId())) {
                adapter.setSelectedPosition(i);
                return;
            }
        }
    }

    public void setEventListener(PictureEditListener listener) {
        this.eventListener = listener;
    }

    public void setPictureList(List<ImageInfo> pictures) {
        // Inserts into the caller's list, so it must be mutable, and passing the same list twice
        // adds a second add entry.
        pictures.add(0, getFirstImageIno());
        adapter.setData(pictures);
    }

    public MultiPictureEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPictureEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout directly, so the child params below
        // are FrameLayout params.
        View rootView = inflate(context, R.layout.layout_multi_picture_edit, this);
        RecyclerView pictureRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_picture_list);
        ((LayoutParams) pictureRecyclerView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        applyAllButton = (TextView) rootView.findViewById(R.id.tv_apply_all);
        ((LayoutParams) applyAllButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.END;

        adapter = new PictureAdapter();
        pictureRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // Spacing values are converted from dp so gaps scale with screen density.
        int spacing = DensityUtils.dpToPx(6.0f);
        int edgeSpacing = DensityUtils.dpToPx(15.0f);
        pictureRecyclerView.addItemDecoration(new EdgeAwareSpacingDecoration(spacing, spacing, edgeSpacing, 12));
        pictureRecyclerView.setAdapter(adapter);

        // Both listeners get this layout so their handlers can reach the adapter, popup and event
        // listener.
        adapter.setItemClickListener(new PictureItemClickListener(this));
        applyAllButton.setOnClickListener(new PictureAddClickListener(this));
    }

    public interface PictureEditListener {
        void onItemClick(ImageInfo imageInfo, int selectedIndex, boolean isAddPicture);

        void onItemDelete(ImageInfo imageInfo, int deleteIndex);

        void onItemReplace(ImageInfo imageInfo, int replaceIndex);

        void onItemEdit(ImageInfo imageInfo, int editIndex);
    }
}
