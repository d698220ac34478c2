/*
 * One row of the tree list: an icon, a single-line name and a check mark, with a divider along the
 * bottom. bind takes a FileItem and its selected flag and updates the views, and getData returns
 * the bound item.
 */
package com.alrivik.feature.filepicker.tree;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.FrameLayoutEx;

import app.filebrowser.FileIconResolver;
import app.filebrowser.FileItem;

public class TreeItemView extends FrameLayoutEx {
    private FileItem entry;
    private boolean selected;

    private ImageView iconView;
    private TextView nameView;
    private ImageView checkView;
    private View divider;

    public TreeItemView(Context context) {
        super(context);

        iconView = new ImageView(context);
        // All sizes are given in dp and converted to pixels; the icon is 32dp square and sits 18dp
        // from the left edge.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 32), (int) ResourceUtil.convertDipToPixels(getContext(), 32));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 18);
        addView(iconView, iconParams);

        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(ResourceUtil.getColor("default_gray"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 15));
        // A long name is cut in the middle, so both of its ends stay visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setSingleLine();
        // The 55dp height of the name view sets the row height. The 60dp left margin clears the
        // icon (18dp + 32dp), and the 44dp right margin clears the check mark (18dp + 16dp).
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ResourceUtil.convertDipToPixels(getContext(), 55));
        nameParams.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 60);
        nameParams.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 44);
        addView(nameView, nameParams);

        checkView = new ImageView(context);
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 16), (int) ResourceUtil.convertDipToPixels(getContext(), 16));
        checkParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        checkParams.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 18);
        addView(checkView, checkParams);

        divider = new View(context);
        divider.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(-1, (int) ResourceUtil.convertDipToPixels(getContext(), 1));
        dividerParams.gravity = Gravity.BOTTOM;
        // The divider starts at 60dp, in line with the name rather than the icon.
        dividerParams.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 60);
        addView(divider, dividerParams);
    }

    public void bind(FileItem entry, boolean selected) {
        this.entry = entry;
        this.selected = selected;
        // A null entry stores the fields but leaves the views showing whatever they held before.
        if (this.entry != null) {
            iconView.setImageDrawable(FileIconResolver.getInstance().getFileIcon(this.entry.getPath()));
            nameView.setText(this.entry.getLabel());
            // Directories get no check image, since only files toggle selection.
            if (this.entry.isDirectory()) {
                checkView.setImageDrawable(null);
            } else {
                checkView.setImageDrawable(ResourceUtil.getDrawable(selected ? "selected_light.png" : "select_light.png"));
            }
        }
    }

    public FileItem getData() {
        return entry;
    }
}
