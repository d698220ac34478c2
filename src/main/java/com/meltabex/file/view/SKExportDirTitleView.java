/*
 * Title bar for SKExportDirViewer, built in code as a FrameLayout with four overlapping children:
 * a back button and a title text share the left slot, a count text is centered and an action text
 * sits on the right. Each click handler casts the listener to SKExportDirViewer.TitleListener,
 * takes its viewer and drives it through the viewer's static helpers and its presenter, cast to
 * ExportDirPresenter. updateState switches between the two modes, while setActionText and
 * setSelectedCount refresh the texts as the selection changes.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import file.export.ExportDirPresenter;

import java.util.Locale;

public class SKExportDirTitleView extends FrameLayout {
    private final ImageView backButton;
    private final TextView actionText;
    private final TextView titleText;
    private final TextView countText;
    private Listener listener;

    public interface Listener {
    }

    public SKExportDirTitleView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.sk_icon_paper_edit_back);
        // The listener must be a SKExportDirViewer.TitleListener or this cast fails when clicked.
        backButton.setOnClickListener(v -> {
            ((ExportDirPresenter) SKExportDirViewer.getPresenter(((SKExportDirViewer.TitleListener) listener).this$0)).onWindowExitEvent(true);
        });
        LayoutParams params = new LayoutParams((int) ResourceUtil.dpToPixel(getContext(), 24), (int) ResourceUtil.dpToPixel(getContext(), 24));
        params.leftMargin = (int) ResourceUtil.dpToPixel(getContext(), 24);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(backButton, params);

        titleText = new TextView(context);
        titleText.setTextSize(14);
        titleText.setTextColor(0xcc000000);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_2a58937d));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ResourceUtil.dpToPixel(getContext(), 24));
        // Uses the same 24dp left inset as the back button, so in select mode the title takes the
        // button's place.
        params.leftMargin = (int) ResourceUtil.dpToPixel(getContext(), 24);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        // Leaves select mode. With a non-empty list, deselecting every item drops the viewer to
        // NORMAL, which also clears its all-selected flag, and then the presenter logs the event.
        titleText.setOnClickListener(v -> {
            SKExportDirViewer viewer = ((SKExportDirViewer.TitleListener) listener).this$0;
            SKExportDirViewer.setItemsSelected(viewer, false);
            SKExportDirViewer.setAllSelected(viewer, false);
            ((ExportDirPresenter) SKExportDirViewer.getPresenter(viewer)).trackViewShow();
        });
        addView(titleText, params);

        countText = new TextView(getContext());
        countText.setTextColor(0xff333333);
        countText.setTypeface(Typeface.DEFAULT_BOLD);
        // This size is in pixels converted from 16dp; the other texts use setTextSize's default sp
        // unit.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPixel(getContext(), 16));
        countText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_c3d61ee1));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(countText, params);

        actionText = new TextView(context);
        actionText.setTextSize(14);
        actionText.setTextColor(0xff0d53ff);
        actionText.setTypeface(Typeface.DEFAULT_BOLD);
        actionText.setGravity(Gravity.CENTER);
        actionText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_267e14de));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) ResourceUtil.dpToPixel(getContext(), 24));
        params.rightMargin = (int) ResourceUtil.dpToPixel(getContext(), 24);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Flips select-all: toggleAllSelected stores the negated flag and marks every item, and
        // the flag read back is reported to the presenter. Deselecting all also returns the viewer
        // to NORMAL, which resets the flag, so false is reported in that case.
        actionText.setOnClickListener(v -> {
            SKExportDirViewer viewer = ((SKExportDirViewer.TitleListener) listener).this$0;
            SKExportDirViewer.toggleAllSelected(viewer, !SKExportDirViewer.isAllSelected(viewer));
            boolean selected = SKExportDirViewer.isAllSelected(viewer);
            ((ExportDirPresenter) SKExportDirViewer.getPresenter(viewer)).trackSelection(selected);
        });
        addView(actionText, params);
    }

    /**
     * The viewer's setState calls this only when the state changes. NORMAL shows only the back
     * button and resets the count text to a fixed string. SELECT hides the back button, shows the
     * title and the action text, and leaves the count text for setSelectedCount to fill.
     */
    public void updateState(SKExportDirViewer.STATE state) {
        ImageView back = backButton;
        TextView title = titleText;
        TextView action = actionText;
        if (state == SKExportDirViewer.STATE.NORMAL) {
            countText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_a75897aa));
            action.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
        } else {
            action.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            back.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The viewer passes true only when its all-selected flag is set, which refreshSelectionState
     * does when every item is selected.
     */
    public void setActionText(boolean selected) {
        if (selected) {
            actionText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_a145b578));
        } else {
            actionText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_1caffda7));
        }
    }

    /**
     * The count is the single format argument, and the fixed Locale.CHINA keeps number formatting
     * independent of the device locale; for example, 3 selected items format the pattern with 3.
     */
    public void setSelectedCount(int count) {
        countText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.SKExportDirTitleView_f9c235f2), count));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
