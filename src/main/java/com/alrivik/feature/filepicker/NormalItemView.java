/*
 * Lays out one file row in the picker list. A 48dp file-type icon sits on the left and a column
 * holds the name above a size-and-date line. A 16dp selection icon sits on the right, with a 1dp
 * divider along the bottom. All children are placed by fixed margins in the constructor, and
 * updateView fills them from the bound data, leaving them as they were when no data is bound.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;

import app.filebrowser.FileIconResolver;
import app.file2.FileUtils3;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NormalItemView extends SelectableItemView {

    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;
    private LinearLayout contentLayout;
    private ImageView statusIcon;
    private View divider;

    public NormalItemView(Context context) {
        super(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 82dp left margin clears the icon (18dp margin plus 48dp icon plus a 16dp gap). The
        // 46dp right margin clears the status icon (18dp margin plus 16dp icon plus a 12dp gap).
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 82);
        params.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 46);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(contentLayout, params);

        iconView = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 48), (int) ResourceUtil.dpToPx(getContext(), 48));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        addView(iconView, iconParams);

        nameView = new TextView(context);
        nameView.setTextColor(ResourceUtil.getColor("default_gray"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 15));
        // Middle ellipsis keeps both the start of a long name and its ending, such as the
        // extension, in view.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setSingleLine();
        FrameLayout.LayoutParams nameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayout.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 46);
        contentLayout.addView(nameView, nameLayout);

        infoView = new TextView(context);
        infoView.setTextColor(ResourceUtil.getColor("default_gray25"));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 11));
        infoView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoView.setSingleLine();
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayoutParams.topMargin = (int) ResourceUtil.dpToPx(getContext(), 2);
        contentLayout.addView(infoView, infoLayoutParams);

        statusIcon = new ImageView(context);
        FrameLayout.LayoutParams statusLP = new FrameLayout.LayoutParams((int) ResourceUtil.dpToPx(getContext(), 16), (int) ResourceUtil.dpToPx(getContext(), 16));
        statusLP.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        statusLP.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        addView(statusIcon, statusLP);

        divider = new View(context);
        divider.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 1));
        dividerLp.gravity = Gravity.BOTTOM;
        // The 78dp inset starts the divider past the icon, which ends at 66dp, and just before the
        // text column at 82dp.
        dividerLp.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 78);
        addView(divider, dividerLp);
    }

    @Override
    public void updateView() {
        // With no data bound, the row keeps whatever it last showed.
        if (data == null) {
            return;
        }
        // The icon is picked from the display name; with an empty name the icon view keeps its
        // previous drawable.
        if (!TextUtils.isEmpty(data.getDisplayName())) {
            iconView.setImageDrawable(FileIconResolver.getInstance().getFileIcon(data.getDisplayName()));
        }
        nameView.setText(data.getDisplayName());

        String fileSize = FileUtils3.formatFileSize(data.getSize());
        long modifyTime = data.getModifyTime();
        // getModifyTime is wrapped in a Date, which reads it as milliseconds since the epoch. The
        // info line is the formatted size, two spaces, then the date and time, and the pattern
        // itself ends in a space.
        SimpleDateFormat formatter = DateFormatUtil.getFormatter("yyyy-MM-dd HH:mm ");
        String dateTime = formatter.format(new Date(modifyTime));
        infoView.setText(fileSize + "  " + dateTime);

        // The status icon shows the selected image when the item is selected and the unselected
        // one otherwise, reflecting the state only as of this call.
        statusIcon.setImageDrawable(ResourceUtil.getDrawable(data.isSelected() ? "selected_light.png" : "select_light.png"));
    }
}
