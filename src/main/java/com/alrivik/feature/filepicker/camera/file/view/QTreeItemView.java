/*
 * Shows one FileItem as a picker row with a title, a subtitle of date, size and count, an icon, a
 * preview button and a select control. setData fills the row; for a file whose child count is not
 * positive, it draws what it has, then asks the ThumbnailCache for details. The callback, passed
 * through ThreadManager.post, stores the page count on the item and redraws only if the row still
 * shows that item. setPdfInfoHelper must be called before setData binds such a file, because the
 * cache is used without a null check.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.camera.file.ThumbnailCache;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.filebrowser.FileIconResolver;
import app.filebrowser.FileItem;

import java.text.SimpleDateFormat;

import app.sysinfo.DimenUtil;

public class QTreeItemView extends ConstraintLayout {

    /**
     * When true, a file over 500 pages or 200 MB is drawn at 30% opacity once its info loads, and
     * only while the view is enabled.
     */
    private boolean enableFileLimit = false;
    private ImageView iconView;
    private View selectLayout;
    private ImageView previewView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView selectImageView;
    /**
     * Set only by disableSelect and never cleared, so once set every later bind keeps the select
     * controls hidden.
     */
    private boolean selectDisabled;
    private Drawable selectedIcon;
    private Drawable unselectedBackground;
    private FileItem data;
    private ThumbnailCache pdfInfoHelper;
    /**
     * Computed in setData from the item's flags. It picks the selected icon, or the plain grey
     * rounded background when unchecked.
     */
    private boolean checked;

    public QTreeItemView(Context context) {
        super(context);
        setMinHeight(DimenUtil.dpToPx(36));
        LayoutInflater.from(context).inflate(R.layout.layout_item_file_pick, this, true);
        Group group = (Group) findViewById(R.id.group_divider);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        selectLayout = findViewById(R.id.layout_select);
        previewView = (ImageView) findViewById(R.id.layout_preview);
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        selectImageView = (TextView) findViewById(R.id.iv_select_icon);
        selectedIcon = ResourceUtil.getDrawable("icon_file_picker_selected.png");
        previewView.setImageDrawable(ResourceUtil.getDrawable("camera_ic_preview.png"));
        unselectedBackground = new RoundRectDrawable(DimenUtil.dpToPx(4), Color.parseColor("#F2F2F2"));
    }

    /**
     * Builds the file subtitle as date · size, adding · N and the page-unit string only when the
     * child count is positive. For example, 12 pages gives date · size · 12 followed by that
     * string. A negative count shows the lock icon instead of the type icon.
     */
    private void bindFileInfo(SimpleDateFormat formatter) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(formatter.format(data.getModifyTime()));
        buffer.append(" · ");
        buffer.append(QuarkFileUtlis.formatFileSize(data.getSize()));
        if (data.getChildCount() > 0) {
            buffer.append(" · ");
            buffer.append(data.getChildCount());
            buffer.append(ResourceUtil.getString(R.string.sk_file_tree_page));
        }
        subTitleView.setText(buffer.toString());
        if (data.getChildCount() < 0) {
            iconView.setImageDrawable(ResourceUtil.getDrawable("icon_pdf_lock.png"));
        } else {
            iconView.setImageDrawable(FileIconResolver.getInstance().getFileIcon(data.getPath()));
        }
        // Leaves the select views alone when selection is disabled, so the GONE set by
        // disableSelect stays in effect.
        if (!selectDisabled) {
            selectImageView.setVisibility(VISIBLE);
            selectImageView.setBackground(checked ? selectedIcon : unselectedBackground);
            selectLayout.setVisibility(VISIBLE);
        }
    }

    public FileItem getData() {
        return data;
    }

    public TextView getSelectImageView() {
        return selectImageView;
    }

    public void setData(FileItem data) {
        this.data = data;
        // Null data counts as unchecked, and the rest of the binding is skipped, so the row keeps
        // whatever it showed before.
        checked = data != null && data.getFlags() > 0;
        if (this.data != null) {
            titleView.setText(this.data.getLabel());
            StringBuffer buffer = new StringBuffer();
            SimpleDateFormat formatter = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.date_format_hhmm));
            if (this.data.isDirectory()) {
                long modifyTime = this.data.getModifyTime();
                // A modify time of 0 or less shows a fixed string instead of a date and item
                // count.
                if (modifyTime > 0) {
                    buffer = buffer.append(formatter.format(modifyTime))
                            .append(" · ")
                            .append(this.data.getChildCount())
                            .append(ResourceUtil.getString(R.string.sk_file_tree_item));
                    subTitleView.setText(buffer.toString());
                } else {
                    subTitleView.setText(ResourceUtil.getString(R.string.QTreeItemView_a6e4062a));
                }
                // Folders get a fixed icon and hide the select and preview controls.
                iconView.setImageDrawable(FileIconResolver.getInstance().getIconDrawable(14));
                selectImageView.setVisibility(GONE);
                previewView.setVisibility(GONE);
            } else {
                // A positive child count means the page count is already known, so no load is
                // started.
                if (this.data.getChildCount() > 0) {
                    bindFileInfo(formatter);
                } else {
                    bindFileInfo(formatter);
                    // Captured locally because this.data can change while the load runs. The
                    // callback compares it with the current data.
                    FileItem item = this.data;
                    pdfInfoHelper.load(item.getPath(), (info) ->
                        ThreadManager.post(2, () -> {
                                    // Stored on the item even if the row has moved on. A later
                                    // bind of that item then takes the positive-count branch and
                                    // skips loading.
                                    item.setChildCount(info.pageCount);
                                    // The row was rebound to another item during the load, and
                                    // drawing now would show the wrong file's info.
                                    if (this.data != item) {
                                        return;
                                    }
                                    bindFileInfo(formatter);
                                    // Dim files that exceed the page or size limit
                                    if (isEnabled() && enableFileLimit) {
                                        // The size limit is 200 * 1024 * 1024 = 209,715,200 bytes.
                                        // A 150-page, 250 MB file is dimmed to 0.3, and a
                                        // 120-page, 10 MB file is reset to 1.
                                        if (info.pageCount > 500 || item.getSize() > 200 * 1024 * 1024) {
                                            setAlpha(0.3f);
                                        } else {
                                            setAlpha(1f);
                                        }
                                    }
                                }), false
                    );
                }
                if (!selectDisabled) {
                    selectImageView.setVisibility(VISIBLE);
                    selectImageView.setBackground(checked ? selectedIcon : unselectedBackground);
                    selectLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setEnableFileLimit(boolean enableFileLimit) {
        this.enableFileLimit = enableFileLimit;
    }

    public void setOnItemPreviewClick(OnClickListener onClickListener) {
        previewView.setOnClickListener(onClickListener);
    }

    public void setOnItemSelectClick(OnClickListener onClickListener) {
        selectLayout.setOnClickListener(onClickListener);
    }

    public void setPdfInfoHelper(ThumbnailCache pdfInfoHelper) {
        this.pdfInfoHelper = pdfInfoHelper;
    }

    /**
     * Replaces the reference that binding and disableSelect use. The view found at construction is
     * not removed from the layout.
     */
    public void setSelectImageView(TextView selectImageView) {
        this.selectImageView = selectImageView;
    }

    public void hidePreview() {
        previewView.setVisibility(GONE);
    }

    /**
     * Hides the select views right away and keeps them hidden on later binds.
     */
    public void disableSelect() {
        selectDisabled = true;
        selectImageView.setVisibility(GONE);
        selectLayout.setVisibility(GONE);
    }

}
