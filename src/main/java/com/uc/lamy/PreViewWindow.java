/*
 * Builds a full-screen pager over images and videos, with a top bar for the page index and a
 * select toggle, and a bottom panel holding a draggable strip of selected thumbnails and a next or
 * finish button. The constructor reads its inputs from the arguments bundle, wraps each Image in
 * an LMGalleryItem and seeds the strip from images already marked selected. Selection is shared
 * through the SelectionManager singleton under selectId, and each change is broadcast with
 * SelectorSessionManager.notifyPreviewUpdated. updatePageState tracks the visible page;
 * updateBottomBar tracks the strip's item count.
 */
package com.uc.lamy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.lamy.base.BaseLamyPage;
import com.uc.lamy.gallery.AbstractLMTab;
import com.uc.lamy.gallery.GalleryAdapter;
import com.uc.lamy.gallery.LMGalleryItem;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;
import com.uc.widget.DragRecyclerViewAdapter;
import com.uc.widget.IconView;
import com.uc.widget.ItemSpacingDecoration;
import com.uc.widget.LMRecycleViewPager;
import com.uc.widget.RecyclerPreViewSelectAdapter;

import app.image.PhotoSelectStats;
import app.image.ResourceUtils;
import app.image.ImageDisplayHelper;
import avatar.RoundRectDrawables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Full-screen media preview page with a selection bar for the chosen items.
 */
public class PreViewWindow extends BaseLamyPage {

    /**
     * Kept in a field because SelectorSessionManager holds preview listeners only through a
     * WeakReference, so the field ties the listener's lifetime to this window; when the session
     * completes, onClose calls setFullScreen(false).
     */
    private final SelectorSessionManager.SessionListener sessionListener = new SelectorSessionManager.EmptySessionListener() {
        @Override
        public void onClose() {
            setFullScreen(false);
        }
    };

    protected IconView backButton;
    protected TextView pageIndexText;
    protected IconView selectButton;
    protected TextView selectLabel;
    protected TextView confirmText;

    protected FrameLayout container;
    protected LMRecycleViewPager pager;

    protected GalleryAdapter galleryAdapter;
    /**
     * Session key shared with SelectionManager and SelectorSessionManager; it is null when the
     * bundle lacks the key, and then no preview listener is registered.
     */
    final String selectId;
    private LinearLayout bottomPanel;
    private RecyclerView thumbnailList;
    private RecyclerPreViewSelectAdapter selectAdapter;
    private RelativeLayout hintBar;
    private TextView hintText;
    private TextView nextButton;

    public PreViewWindow(Context context, Bundle arguments, PageListener mPageListener) {
        super(context, arguments, mPageListener);
        applyStatusBarStyle(StatusBarStyle.IMMERSIVE, false);
        // The key, trailing space included, must match the one ImageSelectorLauncher writes,
        // otherwise selectId comes back null.
        String str = "select_id ";
        selectId = getArguments().getString(str);
        pager = new LMRecycleViewPager(getContext());
        // The gap between pages is a tenth of the screen width, e.g. 108 px on a display 1080 px
        // wide.
        pager.setTabMargin(getResources().getDisplayMetrics().widthPixels / 10);
        pager.setEdgeBouceDragger(3);
        pager.enablePassThrough();
        pager.setOverScrolledStyle(0);
        // -1, -1 is MATCH_PARENT in both directions, so the pager fills the page and every view
        // added later draws over it.
        addView(pager, -1, -1);
        galleryAdapter = new GalleryAdapter(getContext(), new com.uc.lamy.PreviewItemListener(this));
        pager.setListener(new com.uc.lamy.TabChangeListener(this));

        View view = new View(getContext());
        // The top shade fades from black at alpha 0x7d (about 49%) to transparent over 80 dp,
        // behind the white back button and page index.
        view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x7d000000, 0}));
        addView(view, -1, ResourceUtils.dipToPx(80));

        view = new View(getContext());
        view.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0x7d000000}));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ResourceUtils.dipToPx(80));
        // 80 is Gravity.BOTTOM; this shade runs the other way, from transparent to translucent
        // black.
        layoutParams.gravity = 80;
        addView(view, layoutParams);

        container = new FrameLayout(getContext());
        backButton = new IconView(getContext(), ResourceUtils.dipToPx(24));
        backButton.setOnClickListener(clickListener);
        layoutParams = new FrameLayout.LayoutParams(ResourceUtils.dipToPx(50), ResourceUtils.dipToPx(50));
        // 19 is CENTER_VERTICAL | LEFT, pinning the back button to the left edge of the title bar.
        layoutParams.gravity = 19;
        layoutParams.leftMargin = ResourceUtils.dipToPx(2);
        layoutParams.topMargin = 0;
        container.addView(backButton, layoutParams);
        backButton.setVisibility(0);

        pageIndexText = new TextView(getContext());
        pageIndexText.setGravity(17);
        pageIndexText.setTextSize(1, 16.0F);
        pageIndexText.setIncludeFontPadding(false);
        pageIndexText.setOnClickListener(clickListener);
        layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // 17 is CENTER, so the page index sits in the middle of the bar.
        layoutParams.gravity = 17;
        container.addView(pageIndexText, layoutParams);

        selectButton = new IconView(getContext(), ResourceUtils.dipToPx(24));

        layoutParams = new FrameLayout.LayoutParams(ResourceUtils.dipToPx(40), ResourceUtils.dipToPx(40));
        layoutParams.rightMargin = ResourceUtils.dipToPx(56);
        // 21 is CENTER_VERTICAL | RIGHT; the 56 dp right margin leaves room for the label placed
        // 20 dp from the edge.
        layoutParams.gravity = 21;
        container.addView(selectButton, layoutParams);
        selectButton.setOnClickListener(clickListener);

        layoutParams = new FrameLayout.LayoutParams(-1, ResourceUtils.dipToPx(50));
        // The title bar starts below the status bar because the page uses the immersive style
        // applied at the top of the constructor.
        layoutParams.topMargin = getStatusBarHeight();

        selectLabel = new TextView(getContext());

        selectLabel.setTextSize(1, 14.0F);
        selectLabel.setTextColor(-1);
        selectLabel.setText("\u9009\u62e9");
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-2, -2);
        labelParams.rightMargin = ResourceUtils.dipToPx(20);
        labelParams.gravity = 21;
        container.addView(selectLabel, labelParams);

        addView(container, layoutParams);
        confirmText = new TextView(getContext());
        confirmText.setGravity(17);
        confirmText.setTextSize(1, 14.0F);
        confirmText.setIncludeFontPadding(false);
        confirmText.setPadding(ResourceUtils.dipToPx(10), 0, ResourceUtils.dipToPx(10), 0);
        confirmText.setOnClickListener(clickListener);
        confirmText.setMinWidth(ResourceUtils.dipToPx(63));
        layoutParams = new FrameLayout.LayoutParams(-2, ResourceUtils.dipToPx(32));
        layoutParams.gravity = 85;
        layoutParams.rightMargin = ResourceUtils.dipToPx(18);
        layoutParams.bottomMargin = ResourceUtils.dipToPx(42);

        bottomPanel = new LinearLayout(getContext());
        bottomPanel.setOrientation(LinearLayout.VERTICAL);
        // Opaque black panel anchored at the bottom over the pager; it is set GONE further down
        // and only updateBottomBar shows it.
        bottomPanel.setBackgroundColor(0xff000000);
        layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 80;
        addView(bottomPanel, layoutParams);

        thumbnailList = new RecyclerView(getContext());
        HashMap attrs = new HashMap<>();
        // Puts 8 dp after each thumbnail through the right_space attribute of
        // ItemSpacingDecoration.
        attrs.put("right_space", RoundRectDrawables.dp(8.0F));
        thumbnailList.addItemDecoration(new ItemSpacingDecoration(attrs));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = RoundRectDrawables.dp(16.0F);
        params.leftMargin = RoundRectDrawables.dp(16.0F);
        params.bottomMargin = RoundRectDrawables.dp(18.0F);
        bottomPanel.addView(thumbnailList, params);

        selectAdapter = new RecyclerPreViewSelectAdapter(getContext());
        selectAdapter.setGalleryId(selectId);
        thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // ItemTouchHelper drives drag gestures on the strip through the adapter's
        // DragTouchCallback, so the order of thumbnails can be changed by dragging.
        DragRecyclerViewAdapter.DragTouchCallback callback = new DragRecyclerViewAdapter.DragTouchCallback(selectAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(thumbnailList);

        // Removing a thumbnail goes through ItemSelectListener, which notifies the session and
        // calls updateBottomBar.
        selectAdapter.setOnItemRemovedListener(new com.uc.lamy.ItemSelectListener(this));
        thumbnailList.setAdapter(selectAdapter);
        hintBar = new RelativeLayout(getContext());
        params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = RoundRectDrawables.dp(52.0F);
        bottomPanel.addView(hintBar, params);

        hintText = new TextView(getContext());
        hintText.setTextColor(-1);
        hintText.setTextSize(1, 14.0F);
        hintText.setText("\u957f\u6309\u7167\u7247\u53ef\u6392\u5e8f");
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 15 and 9 are CENTER_VERTICAL and ALIGN_PARENT_LEFT; -1 stands for
        // RelativeLayout.TRUE.
        params2.addRule(15, -1);
        params2.addRule(9, -1);
        params2.leftMargin = RoundRectDrawables.dp(16.0F);
        hintBar.addView(hintText, params2);

        nextButton = new TextView(getContext());
        nextButton.setTextColor(0xff231a40);
        nextButton.setTextSize(1, 14.0F);
        nextButton.setText("");
        nextButton.setGravity(17);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RoundRectDrawables.dp(79.0F), RoundRectDrawables.dp(32.0F));
        params3.addRule(15, -1);
        // Rule 11 is ALIGN_PARENT_RIGHT, placing the button opposite the hint; its empty text is
        // filled in by updateBottomBar.
        params3.addRule(11, -1);
        params3.rightMargin = RoundRectDrawables.dp(16.0F);
        nextButton.setBackgroundDrawable(RoundRectDrawables.roundRect(RoundRectDrawables.dp(8.0F), 0xff91f230));
        hintBar.addView(nextButton, params3);
        bottomPanel.setVisibility(View.GONE);
        nextButton.setOnClickListener(clickListener);
        setBackgroundColor(0xff000000);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_title_back));
        backButton.setColorFilter(0xffffffff);
        pageIndexText.setTextColor(0xffffffff);
        // Defaults to 0 when absent, which takes the view-only branch below.
        int previewFrom = getArguments().getInt("preview_from ");
        int selectIndex = getArguments().getInt("select_index", 0);

        List<Image> list = getArguments().getParcelableArrayList("selected_images");

        // Only preview mode 1 allows picking; any other value shows the media read-only with the
        // toggle and confirm text hidden.
        boolean flag = previewFrom == 1 ? true : false;

        if (flag) {
            selectButton.setVisibility(0);
            confirmText.setVisibility(0);
            // Runs before the strip has data, so with an empty adapter it keeps the panel hidden
            // and sets the button label; the call after setData below settles the real state.
            updateBottomBar();
            // Without a passed list the preview falls back to all media loaded for the session's
            // media type; with no session config the list stays null and nothing is shown.
            if (list == null) {
                LamyImageSelectorConfig selectorconfig = SelectorSessionManager.getInstance().getConfig(selectId);
                if(selectorconfig!=null)
                {
                    list = MediaLoadManager.getInstance().getMedias(selectorconfig.selectMediaType);
                }

            }
        } else {
            // 8 is View.GONE.
            selectButton.setVisibility(8);
            confirmText.setVisibility(8);
        }
        // A null list leaves the pager without an adapter and the page index untouched.
        if(list!=null) {
            ArrayList<LMGalleryItem> items = new ArrayList<>();
            ArrayList<LMGalleryItem> selectedItems = new ArrayList<>();

            for (int id = 0; id < list.size(); id++) {
                Image image = list.get(id);
                LMGalleryItem.Type type;
                if (image instanceof Video) {
                    type = LMGalleryItem.Type.VIDEO;
                } else {
                    type = LMGalleryItem.Type.IMAGE;
                }
                LMGalleryItem galleryItem = new LMGalleryItem(image.isRemote ? image.remoteUrl : ("file://" + image.path), type, image);
                galleryItem.setSelectable(flag);

                // Images already flagged selected seed the thumbnail strip in list order.
                if (image.selected) {
                    selectedItems.add(galleryItem);
                }


                items.add(galleryItem);
            }
            galleryAdapter.setItems(items);
            pager.setAdapter(galleryAdapter);
            // A negative index keeps the pager on its own starting page.
            if (selectIndex >= 0) {
                pager.setCurrentItem(selectIndex, false);
            }
            // Forcing the panel GONE first makes updateBottomBar take its slide-in branch when the
            // strip has items, so the panel animates in instead of counting as already shown.
            bottomPanel.setVisibility(8);
            selectAdapter.setData(getContext(), selectedItems, true);
            selectAdapter.notifyDataSetChanged();
            updateBottomBar();
            // updatePageState reads the item at selectIndex; an index outside the list bounds
            // finds no item and leaves the check icon unticked.
            updatePageState(selectIndex);
        }
        // The guard also keeps a null id away from the registry, a ConcurrentHashMap whose get
        // throws on a null key.
        if (!TextUtils.isEmpty(selectId)) {
            SelectorSessionManager.getInstance().addPreviewListener(selectId, sessionListener);
        }

    }

    /**
     * Refreshes the title and check icon for page currentTab: index 2 of 5 pages reads 3/5. The
     * icon is ticked only when SelectionManager's list for this session contains the page's image,
     * compared by List.contains and so by equals.
     */
    final void updatePageState(int currentTab) {

        String titleText = (currentTab + 1) + "/" + galleryAdapter.getCount();
        pageIndexText.setText(titleText);
        LMGalleryItem item = galleryAdapter.getItemAt(currentTab);
        Image image = item != null ? item.getImage() : null;
        List<Image> selectedImages = SelectionManager.getInstance().getImages(selectId);
        boolean isSelected = (selectedImages != null && selectedImages.contains(image));

        selectButton.setSelected(isSelected);
        if (this.selectButton.isSelected()) {

            this.selectButton.setImageDrawable(ResourceUtils.getDrawableByName("edit_check"));
        } else {
            this.selectButton.setImageDrawable(ResourceUtils.getDrawableByName("edit_uncheck"));
        }
    }

    /**
     * Shows or hides the bottom panel from the strip's item count and relabels the next button.
     * With no items the panel slides down by the page height over 200 ms; with items it slides up
     * from that offset only if not already visible, so repeated calls do not replay the animation.
     */
    void updateBottomBar() {
        SelectionManager.getInstance().getImages(selectId);

        int itemCount = selectAdapter.getItemCount();
        // the count formatted into the button text is the number of selected thumbnails
        Integer selectCount = itemCount;
        if (itemCount <= 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomPanel, "TranslationY", 0.0F, getHeight());
            animator.setDuration(200L);
            animator.start();
            this.bottomPanel.setVisibility(8);
        } else if (this.bottomPanel != null && this.bottomPanel.getVisibility() != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.bottomPanel, "TranslationY", getHeight(), 0.0F);
            animator.setDuration(200L);
            animator.start();
            this.bottomPanel.setVisibility(0);
        }

        // The edit-next string is used only when the session allows video editing and holds a
        // video, otherwise the finish string; either is formatted with the strip count, e.g. 3.
        boolean isEdit = SelectionManager.getInstance().isVideoEditEnabled(selectId) && SelectionManager.getInstance().hasVideo(selectId);

        if (isEdit) {
            nextButton.setText(String.format(ResourceUtils.getStringById(R.string.content_edit_next), selectCount));
        } else {
            nextButton.setText(String.format(ResourceUtils.getStringById(R.string.content_edit_finish), selectCount));
        }
    }

    /**
     * Item on the pager's visible tab; callers handle a null result.
     */
    private LMGalleryItem getCurrentItem() {
        return this.galleryAdapter.getItemAt(pager.getCurrentTab());
    }

    /**
     * 页面状态回调，状态为6时解除Adapter
     */
    @Override
    protected void onPageStateChanged(byte state) {
        // At state 6 the pager's adapter is detached; the state is still passed on below to the
        // visible tab when it is an AbstractLMTab.
        if (state == 6) {
            if (pager != null) {
                pager.setAdapter(null);
            }
        }
        View curChild = pager.getTabAt(pager.getCurrentTab());
        if (curChild instanceof AbstractLMTab) {
            ((AbstractLMTab) curChild).onPageStateChanged(state);
        }
    }


    /**
     * One listener serves the back button, next button and select toggle, telling them apart by
     * identity.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == PreViewWindow.this.backButton) {
                // Back makes the same setFullScreen(true) call as a tap on a gallery item.
                setFullScreen(true);
            } else if (view == PreViewWindow.this.nextButton) {
                // Same test as updateBottomBar: with video editing on and a video selected, the
                // click is reported with scene preview and proceeding waits for
                // ImageDisplayHelper.confirmThen to run the callback; otherwise it proceeds at
                // once.
                boolean isEdit = SelectionManager.getInstance().isVideoEditEnabled(selectId) && SelectionManager.getInstance().hasVideo(selectId);
                if (isEdit) {
                    HashMap<String, String> statsData = new HashMap<>();
                    statsData.put("scene", "preview");
                    PhotoSelectStats.reportEvent("select_video_next_click", statsData);
                    ImageDisplayHelper.confirmThen(selectId, new Runnable() {
                        @Override
                        public void run() {
                            ImageDisplayHelper.proceed(selectId);
                        }
                    });
                } else {
                    ImageDisplayHelper.proceed(selectId);
                }
            } else if (view == PreViewWindow.this.selectButton) {
                LMGalleryItem currentItem = PreViewWindow.this.getCurrentItem();
                Image currentImage = currentItem != null ? currentItem.getImage() : null;
                // Unticking notifies listeners and refreshes the bar only when there is a current
                // item, but the icon is cleared and an unselect event, 0, is reported in every
                // case.
                if (PreViewWindow.this.selectButton.isSelected()) {
                    if (currentItem != null) {
                        SelectorSessionManager.getInstance().notifyPreviewUpdated(selectId);
                        updateBottomBar();
                    }
                    PreViewWindow.this.selectButton.setSelected(false);
                    PreViewWindow.this.selectButton.setImageDrawable(ResourceUtils.getDrawableByName("edit_uncheck"));
                    PhotoSelectStats.reportPhotoSelect("0", currentImage);
                    return;
                }
                // The select event, 1, is reported before the check below, so it is sent even when
                // canAddImage refuses the item.
                PhotoSelectStats.reportPhotoSelect("1", currentImage);
                if (currentItem != null) {
                    // SelectionManager decides whether the item may join the session; on refusal
                    // nothing changes and the icon stays unticked.
                    boolean result = SelectionManager.getInstance().canAddImage(selectId, currentItem.getImage());
                    if (result) {
                        // The image is stored before listeners are notified, so they read the new
                        // selection, and added to the strip before updateBottomBar counts the
                        // strip's items.
                        SelectionManager.getInstance().addImage(selectId,currentItem.getImage());
                        SelectorSessionManager.getInstance().notifyPreviewUpdated(selectId);
                        selectAdapter.addItem(currentItem);
                        updateBottomBar();

                        PreViewWindow.this.selectButton.setSelected(true);
                        PreViewWindow.this.selectButton.setImageDrawable(ResourceUtils.getDrawableByName("edit_check"));
                    }
                }
            }
        }
    };
}
