/*
 * A bottom toolbar that lays out a row of icon-and-label buttons on a white rounded background and
 * turns taps into events on CyleRioViewModel. setItemDatas rebuilds the row from a list of
 * ActionItem, tagging each ItemView with its item and routing its clicks to onClick, which maps
 * the action code to one view-model event. bindPreview subscribes editableObserver to the
 * preview's interactive LiveData, so every button dims and stops taking clicks whenever that value
 * is not TRUE. Two static lists hold the page-editing and image-editing action sets that callers
 * can pass to setItemDatas.
 */
package com.alrivik.feature.study.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class Level2BottomPanel extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    private HorizontalAverageLayout itemLayout;
    private final CyleRioContext editContext;
    private final CyleRioViewModel viewModel;
    private PagePreviewViewModelBase<PaperPageModel> previewController;
    /**
     * Applies the preview's interactive state to every current item; only Boolean.TRUE enables, so
     * false or null disables all of them.
     */
    private final Observer<Boolean> editableObserver = editable -> {
        List<HorizontalAverageLayout.Item> items = itemLayout.getItems();
        for (HorizontalAverageLayout.Item item : items) {
            View view = item.view;
            // Only ItemView children carry an editable state; other views in the row are left
            // alone.
            if (view instanceof ItemView) {
                ((ItemView) view).setEditable(editable == Boolean.TRUE);
            }
        }
    };

    public Level2BottomPanel(@NonNull Context context, @NonNull CyleRioContext editContext, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.editContext = editContext;
        this.viewModel = viewModel;
        itemLayout = new HorizontalAverageLayout(getContext(), DimenUtil.dpToPx(66f));

        // The row is 80 dp tall and inset 3 dp from each side of the panel.
        int height = DimenUtil.dpToPx(80f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = DimenUtil.dpToPx(3f);
        layoutParams.rightMargin = DimenUtil.dpToPx(3f);
        addView(itemLayout, layoutParams);
        // Called once here to give the row its initial background; later calls come through
        // ThemeChangeListener.
        onThemeChanged();
    }

    /**
     * Moves editableObserver from the previous preview to this one, so the panel follows only one
     * interactive source at a time.
     */
    public void bindPreview(@NonNull PagePreviewViewModelBase<PaperPageModel> previewController) {
        PagePreviewViewModelBase<PaperPageModel> oldOne = this.previewController;
        if (oldOne != null) {
            oldOne.getInteractiveLiveData().removeObserver(editableObserver);
        }
        this.previewController = previewController;
        // Observing with the edit context's lifecycle owner means updates arrive only while that
        // owner is active and stop once it is destroyed, which is standard LiveData behaviour.
        this.previewController.getInteractiveLiveData().observe(editContext.getLifecycleOwner(), editableObserver);
    }

    @Override
    public void onThemeChanged() {
        itemLayout.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8f), Color.WHITE));
    }

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Debounce against the last accepted click: clicks at 1000, 1300 and 1600 ms run at 1000
        // and 1600, since 300 is under 500 and 600 is not. Dropped clicks do not move
        // lastClickTime.
        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < 500) {
            // too fast
            return;
        }
        lastClickTime = now;
        Object tag = v.getTag();
        // Views without an ActionItem tag, and action codes not listed in the switch, are ignored.
        if (tag instanceof ActionItem) {
            int action = ((ActionItem) tag).action;
            switch (action) {
                case ITEM_ACTION.ACTION_ADD_MORE:
                    // Every action posts a null payload; the event itself tells the view model
                    // which action was chosen.
                    viewModel.addPicEvent.post(null);
                    break;
                case ITEM_ACTION.ACTION_CLIP:
                    viewModel.getCropActionLiveData().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_DELETE:
                    viewModel.getDeleteActionLiveData().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_SORT:
                    viewModel.getReorderActionLiveData().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_REPLACE:
                    viewModel.getReplaceActionLiveData().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_GRAFFITI:
                    viewModel.getGraffitiEvent().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_INSERT_TEXT:
                    viewModel.getTextEvent().postEvent(null);
                    break;
                case ITEM_ACTION.ACTION_MOSAIC:
                    viewModel.getMosaicEvent().postEvent(null);
                    break;
            }
        }
    }

    public static final class ItemView extends FrameLayout {
        private final ImageView iconView;
        private final TextView labelView;
        /**
         * Starts true, so setEditable(true) on a new view changes nothing and the view keeps the
         * clickable state from its click listener.
         */
        private boolean editable = true;

        public ItemView(Context context) {
            super(context);
            iconView = new ImageView(context);
            labelView = new TextView(context);
            {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);
                {
                    LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
                    lp.gravity = Gravity.CENTER;
                    lp.bottomMargin = DimenUtil.dpToPx(2f);
                    linearLayout.addView(iconView, lp);
                }
                {
                    labelView.setTextSize(12);
                    labelView.setGravity(Gravity.CENTER);
                    labelView.setTextColor(Color.parseColor("#222222"));
                    labelView.setTypeface(Typeface.DEFAULT_BOLD);
                    labelView.setSingleLine();
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(22f));
                    lp.gravity = Gravity.CENTER;
                    linearLayout.addView(labelView, lp);
                }
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                addView(linearLayout, lp);
            }
        }

        public void bind(ActionItem item) {
            labelView.setText(item.label);
            iconView.setImageDrawable(item.icon);
            // The tag carries the ActionItem that onClick reads to pick the action.
            this.setTag(item);
        }

        /**
         * Acts only on a change of state: disabled items drop to 30% alpha and stop being
         * clickable, and enabling restores full alpha and clickability.
         */
        public void setEditable(boolean value) {
            if (editable != value) {
                editable = value;
                setAlpha(value ? 1f : 0.3f);
                setClickable(editable);
            }
        }
    }

    /**
     * A null or empty list returns early and leaves the current buttons in place, rather than
     * clearing the row.
     */
    public void setItemDatas(@NonNull List<ActionItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Clears the old buttons so repeated calls replace the row instead of adding to it.
        itemLayout.reset();
        for (ActionItem item : items) {
            ItemView view = new ItemView(getContext());
            view.bind(item);
            // New items are created editable and then take the bound preview's current state.
            view.setOnClickListener(this);
            itemLayout.addItem(view);
        }
        // A null interactive value is skipped here, so new items keep their default enabled state,
        // whereas the observer itself would disable them on null.
        if (previewController != null && previewController.getInteractiveLiveData().getValue() != null) {
            editableObserver.onChanged(previewController.getInteractiveLiveData().getValue());
        }
    }

    /**
     * The action codes that ActionItem.action takes and onClick switches on; each list entry must
     * use one of these values for its click to do anything.
     */
    public @interface ITEM_ACTION {
        int ACTION_ADD_MORE = 0;
        int ACTION_CLIP = 1;
        int ACTION_DELETE = 2;
        int ACTION_REPLACE = 3;
        int ACTION_SORT = 4;
        int ACTION_GRAFFITI = 5;
        int ACTION_INSERT_TEXT = 6;
        int ACTION_MOSAIC = 7;
    }

    /**
     * A plain holder pairing an action code with its label and icon; its fields are public and can
     * be changed after construction.
     */
    public static class ActionItem {
        public String label;
        @ITEM_ACTION
        public int action;
        public Drawable icon;

        public ActionItem(int action, String label, Drawable icon) {
            this.action = action;
            this.label = label;
            this.icon = icon;
        }
    }

    /**
     * Both lists are static and shared by every panel, so adding to or removing from them changes
     * what later setItemDatas calls show.
     */
    public static final List<ActionItem> pageEditItems = new ArrayList<>();
    public static final List<ActionItem> imageEditItems = new ArrayList<>();

    static {
        // Filled once when the class loads, using ResourceUtil for labels and icons; the add order
        // is the left-to-right order of the buttons.
        pageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_ADD_MORE, ResourceUtil.getString(R.string.sk_add_more),
                ResourceUtil.getDrawable(R.drawable.paper_edit_tool_add_pic)));
        pageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_CLIP, ResourceUtil.getString(R.string.sk_cylerio_adjust),
                ResourceUtil.getDrawable(R.drawable.edit_window_toolbar_clip)));
        pageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_DELETE, ResourceUtil.getString(R.string.sk_delete_cur_page),
                ResourceUtil.getDrawable(R.drawable.edit_window_toolbar_delete)));
        pageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_REPLACE, ResourceUtil.getString(R.string.sk_replace_cur_page),
                ResourceUtil.getDrawable(R.drawable.edit_window_toolbar_replace)));
        pageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_SORT, ResourceUtil.getString(R.string.sk_cylerio_reorder),
                ResourceUtil.getDrawable(R.drawable.edit_window_toolbar_sort)));
        // The image-editing set holds three actions: graffiti, insert text and mosaic.
        imageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_GRAFFITI, ResourceUtil.getString(R.string.sk_imageedit_graffiti),
                ResourceUtil.getDrawable(R.drawable.toolbar_handwrite)));
        imageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_INSERT_TEXT, ResourceUtil.getString(R.string.sk_imageedit_insert_text),
                ResourceUtil.getDrawable(R.drawable.toolbar_inset_text)));
        imageEditItems.add(new ActionItem(ITEM_ACTION.ACTION_MOSAIC, ResourceUtil.getString(R.string.sk_imageedit_mosaic),
                ResourceUtil.getDrawable(R.drawable.toolbar_mosaic)));
    }

}
