/*
 * Shows a rounded, elevated list of third-level categories as a popup over a full-screen
 * transparent layer added to a given container, anchored by a left margin and a bottom margin. The
 * constructor copies the categories, finds the selected one and sizes the list. show() attaches
 * the layer and fades the panel in; dismiss() fades it out and then detaches it. A row pick
 * arrives from the adapter through handleItemSelected and writes the chosen title into the
 * presenter's selected text item before closing. A tap on the layer closes with notify set, which
 * applies the stored selection once the fade ends. Both paths require the listener to be an
 * ObvoRoThirdCategoryClickHandler.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.obvoro.ThirdCategoryDialogListener;
import appenv.AppEnvironment;
import density.DensityUtil;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ObvoRoThirdCategoryDialog extends FrameLayout implements View.OnClickListener {
    /**
     * Parent that show adds the dialog to and that the end of the fade-out removes it from;
     * dismiss does nothing when it is null.
     */
    private final FrameLayout container;
    private FrameLayout panel;
    /**
     * Kept so show can rewrite the margins before each attach.
     */
    private FrameLayout.LayoutParams panelParams;

    /**
     * Own copy of the categories, shared with the adapter by reference; null entries are kept so
     * indexes match the caller's list.
     */
    private final List<SearchObvoRoCmsData.ThirdCategoryData> thirdCategories = new ArrayList<>();

    private ThirdCategoryListener thirdCategoryListener;

    public interface ThirdCategoryListener {
        default void onThirdCategoryClick(String categoryId, SearchObvoRoCmsData.ThirdCategoryData thirdCategoryData, int index) {
        }

        default void onThirdCategoryClose() {
        }
    }

    /**
     * Current fade animator; each show or dismiss cancels the previous one before starting its
     * own.
     */
    protected ValueAnimator animator;
    /**
     * True from show until dismiss starts, so a second dismiss during the fade-out returns at
     * once.
     */
    private boolean showing;
    private final int itemHeight = DensityUtil.dpToPx(40.0F);
    private final int reservedHeight = DensityUtil.dpToPx(70.0F);
    /**
     * Length of the longest title, never below 2; show compares it with 5 to pick the panel width.
     */
    private int maxTitleLength = 2;


    private final int anchorX;
    private final int anchorBottom;
    /**
     * Index into thirdCategories of the highlighted item, -1 when no title matched; row picks
     * update it.
     */
    private int selectedIndex = -1;


    private int listHeight;

    /**
     * x and y become the panel's left and bottom margins; maxHeight bounds the list height plus
     * the reserved space.
     */
    public ObvoRoThirdCategoryDialog(Context context, FrameLayout root, List<SearchObvoRoCmsData.ThirdCategoryData> categories,
                           String selected, int x, int y, int maxHeight) {
        super(context);
        this.container = root;
        this.anchorX = x;
        this.anchorBottom = y;
        thirdCategories.clear();
        if (categories != null && categories.size() > 0) {
            for (SearchObvoRoCmsData.ThirdCategoryData item : categories) {
                thirdCategories.add(item);
                // Null entries are added before being skipped, so positions stay aligned with the
                // adapter rows.
                if (item == null) {
                    continue;
                }
                // If several titles equal selected, the last one wins.
                if (TextUtils.equals(item.title, selected)) {
                    selectedIndex = thirdCategories.size()-1;
                }
                if (item.title != null && item.title.length() > maxTitleLength){
                    maxTitleLength = item.title.length();
                }
            }
        }

        // At most six rows; shrink to five, four or three rows while the list does not fit
        listHeight = Math.min(thirdCategories.size(), 6) * itemHeight;
        // Example: 8 items at 40dp give 240dp; with 70dp reserved and a maxHeight of 290dp, 310
        // exceeds it, so five rows (200dp) are used and 270 fits. Three rows is the floor even if
        // the list is still too tall.
        if (listHeight + reservedHeight > maxHeight) {
            listHeight = Math.min(listHeight, 5 * itemHeight);
        }
        if (listHeight + reservedHeight > maxHeight) {
            listHeight = Math.min(listHeight, 4 * itemHeight);
        }
        if (listHeight + reservedHeight > maxHeight) {
            listHeight = Math.min(listHeight, 3 * itemHeight);
        }
        panel = new FrameLayout(getContext());

        // Width wraps the rows; bottom gravity plus bottomMargin puts the panel's bottom edge
        // anchorBottom pixels above the container's bottom.
        panelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, listHeight);
        panelParams.gravity = Gravity.BOTTOM;
        panelParams.leftMargin = anchorX;
        panelParams.bottomMargin = anchorBottom;
        panel.setElevation(DensityUtil.dpToPx(10.0F));
        addView(panel, panelParams);

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Assumes the RecyclerView's default item animator. With every duration at zero and change
        // animations off, the per-row refresh after a tap repaints the highlight instantly.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
            itemAnimator.setAddDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setSupportsChangeAnimations(false);
        }
        panel.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ObvoRoThirdCategoryAdapter adapter = new ObvoRoThirdCategoryAdapter();
        adapter.setItemClickListener(new ThirdCategoryDialogListener(this));
        adapter.setCategories(thirdCategories);
        // The adapter ignores an index of -1, so no row is highlighted.
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);

        // Scrolls only when the selection is a valid index of 6 or more, below the first six rows;
        // index 8 in a 10-item list scrolls, index 3 does not.
        if (!(thirdCategories.size() <= selectedIndex || selectedIndex < 6)){
            recyclerView.scrollToPosition(selectedIndex);
        }
        adapter.notifyDataSetChanged();

        // Taps that reach the full-screen layer go to onClick.
        setOnClickListener(this);

        // 12dp corners on all four sides over the white background color.
        panel.setBackground(ResourceUtil.roundRect(
                DensityUtil.dpToPx(12.0F),DensityUtil.dpToPx(12.0F),DensityUtil.dpToPx(12.0F),DensityUtil.dpToPx(12.0F),ResourceUtil.getColor("default_background_white", 1.0F)));

    }

    /**
     * Static entry point for the adapter's click handler, since onItemSelected is private.
     */
    public static void handleItemSelected(ObvoRoThirdCategoryDialog dialog, SearchObvoRoCmsData.ThirdCategoryData itemData, String title, int position) {
        dialog.onItemSelected(itemData, title, position);
    }

    /**
     * Writes the chosen title into the selected text item; picking the index that is already
     * applied toggles it off (index back to -1). Only acts, and only closes, when a listener is
     * set, which must be an ObvoRoThirdCategoryClickHandler.
     */
    private void onItemSelected(SearchObvoRoCmsData.ThirdCategoryData itemData, String title, int position) {
        // Stored first, so the picked index stays recorded even when no listener is set.
        selectedIndex = position;
        if (null != thirdCategoryListener) {
            // Throws a ClassCastException if the listener is any other ThirdCategoryListener.
            ObvoRoThirdCategoryClickHandler clickHandler = (ObvoRoThirdCategoryClickHandler) thirdCategoryListener;
            List<SearchObvoRoCmsData.ObvoRoData> nowList = ObvoRoPresenter.getTextAdapterOf(clickHandler.presenter).getCategories();
            // Guards the presenter's selected text index against the current size of the text
            // adapter's list.
            if (nowList != null && nowList.size() > ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)) {
                // Picking the already applied third category restores the original title
                if (nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)).useThirdCategoryIndex == position){
                    // Toggle-off: the title goes back to the subAttrDataList entry of the
                    // presenter's selected category, taken at the handler's position.
                    nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)).title = ObvoRoPresenter.getSelectedCategoryOf(clickHandler.presenter).otherCategoryConfig.subAttrDataList.get(clickHandler.position).title;
                    nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)).useThirdCategoryIndex = -1;
                    // The toggle-off branch reports a click and the apply branch reports a show,
                    // each with the picked title.
                    SearchStatReporter.reportItemClick(title);
                } else {
                    nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)).title = title;
                    nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter)).useThirdCategoryIndex = position;
                    SearchStatReporter.reportItemShow(title);
                }
                // Clears the open flag on the handler's category data and rebinds only the
                // affected text row.
                clickHandler.categoryData.openThirdCategory = false;
                ObvoRoPresenter.getTextAdapterOf(clickHandler.presenter).notifyItemChanged(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler.presenter));

            }
            // notify is false because the title is already written. With true, a toggle-off would
            // be undone: the stored -1 differs from the picked index, so the end of the fade would
            // apply that index again.
            dismiss(false);
        }
    }

    /**
     * Fades the panel from opaque to transparent over 150 ms, then detaches the dialog. With
     * notify true, it also writes the stored selection into the presenter's selected text item.
     */
    public void dismiss(boolean notify){
        // Also returns while the panel is fully transparent, for example right after show and
        // before the first fade-in frame.
        if (container == null || panel == null || panel.getAlpha() == 0f){
            return;
        }
        if (!showing){
            return;
        }
        showing = false;
        // A running fade-in is stopped before the fade-out begins.
        if (animator != null) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(1f, 0f);
        // Starts from full opacity even if a fade-in was cut short, so the fade-out always runs
        // from 1 to 0.
        panel.setAlpha(1f);
        animator.addUpdateListener(animation -> {
            panel.setAlpha((Float) animation.getAnimatedValue());
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaching waits for the end of the fade, so the panel stays visible while it
                // fades.
                container.removeView(ObvoRoThirdCategoryDialog.this);

                if (null != thirdCategoryListener) {

                    // A layer tap keeps the current selectedIndex and applies its title when it
                    // differs from the index the text item already uses. Unlike a row pick, there
                    // is no toggle-off and no stat report.
                    if (notify){
                        ThirdCategoryListener listener = ObvoRoThirdCategoryDialog.this.thirdCategoryListener;
                        // itemData is null for -1 or an out-of-range index, which skips the title
                        // write below.
                        SearchObvoRoCmsData.ThirdCategoryData itemData = (thirdCategories.size() > selectedIndex && selectedIndex >= 0) ?
                                thirdCategories.get(selectedIndex) : null;
                        ((ObvoRoThirdCategoryClickHandler)listener).categoryData.openThirdCategory = false;
                        int newIndex = selectedIndex;
                        ObvoRoPresenter clickHandler = ((ObvoRoThirdCategoryClickHandler)listener).presenter;
                        List<SearchObvoRoCmsData.ObvoRoData> nowList = ObvoRoPresenter.getTextAdapterOf(clickHandler).getCategories();
                        if (nowList != null && nowList.size() > ObvoRoPresenter.getSelectedTextIndexOf(clickHandler) && itemData != null && nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler)).useThirdCategoryIndex != newIndex){
                            nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler)).title = itemData.title;
                            nowList.get(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler)).useThirdCategoryIndex = newIndex;
                        }
                        // The text row is rebound even when nothing was written.
                        ObvoRoPresenter.getTextAdapterOf(clickHandler).notifyItemChanged(ObvoRoPresenter.getSelectedTextIndexOf(clickHandler));
                    }

                    ThirdCategoryListener listener = ObvoRoThirdCategoryDialog.this.thirdCategoryListener;
                    SearchObvoRoCmsData.ThirdCategoryData itemData = (thirdCategories.size() > selectedIndex && selectedIndex >= 0) ?
                            thirdCategories.get(selectedIndex) : null;
                    int position = selectedIndex;
                    ObvoRoThirdCategoryClickHandler handler = ((ObvoRoThirdCategoryClickHandler)listener);
                    ObvoRoPresenter presenter = handler.presenter;
                }
            }
        });

        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Attaches the dialog and fades the panel in over 150 ms; does nothing when there is no
     * container.
     */
    public void show() {
        if (null != container){
            // Removing first lets show run again without adding the same view twice; addView
            // rejects a view that already has a parent.
            container.removeView(this);
            // Estimated panel width, using the adapter's row-width rule: 150dp when the longest
            // title exceeds five characters, else 125dp.
            int maxPop = maxTitleLength > 5 ? DensityUtil.dpToPx(150.0F) : DensityUtil.dpToPx(125.0F);
            panelParams.bottomMargin = anchorBottom;

            // Keep the panel inside the screen horizontally
            if (anchorX + maxPop > AppEnvironment.getScreenWidth()){
                // Example: screen 1080px wide, anchorX 1000, width 450px (150dp at 3x density).
                // 1450 exceeds 1080, so leftMargin becomes 630 and the panel ends at the right
                // edge. Otherwise the constructor's anchorX stays.
                panelParams.leftMargin = AppEnvironment.getScreenWidth() - (maxTitleLength > 5 ? DensityUtil.dpToPx(150.0F) : DensityUtil.dpToPx(125.0F));
            }
            // Full size, so the transparent layer covers the container and catches taps outside
            // the panel.
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showing = true;

            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            // Starts transparent; while alpha is exactly 0, dismiss ignores calls.
            panel.setAlpha(0f);
            animator.addUpdateListener(animation -> {
                panel.setAlpha((Float) animation.getAnimatedValue());
            });
            animator.addListener(new DialogAnimatorListener(this));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(150);
            animator.start();
        }
    }

    public boolean isShowing(){
        return showing;
    }

    /**
     * Only a tap on the dialog view itself dismisses, and it passes notify true.
     */
    @Override
    public void onClick(View v) {
        if (v == this){
            dismiss(true);
        }
    }


    /**
     * Must be an ObvoRoThirdCategoryClickHandler: onItemSelected and the end of the fade-out cast
     * it to read its presenter, position and category data.
     */
    public void setThirdCategoryListener(ThirdCategoryListener listener) {
        this.thirdCategoryListener = listener;
    }

}
