/*
 * Shows a size picker with three parts: a horizontal strip of size-group tabs along the top, a
 * fixed 88dp "more" area at the top right that opens a separate custom group, and below them a
 * white panel with a horizontal list of sizes from the current group. setData must run first,
 * because it creates customGroup and fills the tab strip. selectModel and addCustomSize set
 * selectedModel and currentGroup. applySizeGroup and showCustomGroup push the chosen group's list
 * into the size adapter. Whenever that list is empty, the size list is hidden and the custom-edit
 * button takes its place.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.stat.CertificateStats;

import app.certificate.adapter.SizeGroupAdapter;
import app.certificate.adapter.SizeListAdapter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeGroup;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

public class EditSizeMenuView extends FrameLayout {
    /**
     * Groups shown as tabs, in the order given to setData. customGroup is never added to this
     * list.
     */
    private List<SizeGroup> sizeGroups = new ArrayList<>();
    /**
     * The chosen size. applySizeGroup and showCustomGroup hand it to the size adapter after every
     * group switch.
     */
    private PhotoSizeModel selectedModel;
    private SizeListAdapter.SizeClickListener listener;

    private SizeListAdapter sizeAdapter;
    private SizeGroupAdapter groupAdapter;
    private SizeGroup currentGroup;
    private RecyclerView groupList;
    private TextView moreText;
    private ImageView moreIcon;
    private RecyclerView sizeList;
    private CustomEditSizeButton customButton;
    private FrameLayout moreContainer;
    private ImageView shadowView;
    /**
     * Group opened through the "more" area. setData creates it, and addCustomSize puts at most one
     * size into it.
     */
    private SizeGroup customGroup;
    /**
     * Set once the first custom size is stored, so later addCustomSize calls for id 9999 do not
     * add a second entry.
     */
    private boolean customItemAdded = false;

    public EditSizeMenuView(Context context) {
        this(context, null);
    }

    public EditSizeMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        groupList = new RecyclerView(getContext());
        // Turning off clipping lets tab children draw outside their bounds and into the padding.
        groupList.setClipChildren(false);
        groupList.setClipToPadding(false);
        final int sideMargin = DimenUtil.dpToPx(12.0f);
        groupList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        groupAdapter = new SizeGroupAdapter();
        groupAdapter.attachRecyclerView(groupList);
        groupList.setAdapter(groupAdapter);
        groupAdapter.setListener(new MenuCallbackBinding(this));
        // Despite its name, this is a FrameLayout that stacks the white background, the custom
        // button and the size list in one area.
        FrameLayout linearLayout = new FrameLayout(getContext());
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        View bg = new View(getContext());
        bg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        FrameLayout.LayoutParams bgLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgLP.setMarginStart(DimenUtil.dpToPx(12));
        bgLP.setMarginEnd(DimenUtil.dpToPx(12));
        linearLayout.addView(bg, bgLP);

        sizeList = new RecyclerView(getContext());
        sizeList.setClipToPadding(false);
        sizeList.setClipChildren(false);
        sizeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        sizeAdapter = new SizeListAdapter();
        sizeAdapter.setRecyclerView(sizeList);
        sizeAdapter.setListener(new SizeSelectCallback(this));
        sizeList.setAdapter(sizeAdapter);
        customButton = new CustomEditSizeButton(getContext());
        customButton.setTvSizeName(ResourceUtil.getString(R.string.EditSizeMenuView_b7d2221c));
        // INVISIBLE rather than GONE: FrameLayout still measures the button, so the panel keeps
        // its height when the button and the size list swap visibility.
        customButton.setVisibility(INVISIBLE);
        // Reports an edit click with both arguments 0. Nothing happens if setListener has not been
        // called.
        customButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditClick(0, 0);
            }
        });
        // 54dp of height plus 14dp top and bottom margins gives the button 82dp of vertical space,
        // anchored at the bottom centre of the panel.
        LayoutParams sizeListLP = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(54));
        sizeListLP.rightMargin = DimenUtil.dpToPx(10);
        sizeListLP.topMargin = DimenUtil.dpToPx(14.0f);
        sizeListLP.bottomMargin = DimenUtil.dpToPx(14.0f);
        sizeListLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(customButton, sizeListLP);
        linearLayout.addView(sizeList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams groupListLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 88dp right margin equals the width of moreContainer, so the tabs stop where the
        // "more" area starts instead of running beneath it.
        groupListLayoutParams.rightMargin = DimenUtil.dpToPx(88);
        groupListLayoutParams.leftMargin = sideMargin;
        groupList.setLayoutParams(groupListLayoutParams);
        addView(groupList, groupListLayoutParams);

        moreContainer = new FrameLayout(getContext());
        moreText = new TextView(getContext());
        // Text and icon start at 0.4-alpha black. showCustomGroup switches both to a fixed
        // highlight colour, and applySizeGroup restores this one.
        moreText.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
        moreText.setTextSize(14.0f);
        moreText.setText(ResourceUtil.getString(R.string.EditSizeMenuView_ea74721c));
        LayoutParams moreTextLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreTextLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        moreTextLP.leftMargin = DimenUtil.dpToPx(12.0f);
        moreContainer.addView(moreText, moreTextLP);

        moreIcon = new ImageView(getContext());
        moreIcon.setImageResource(R.drawable.selfie_edit_size_more);
        LayoutParams moreIconLP = new LayoutParams(DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(14.0f));
        moreIconLP.rightMargin = DimenUtil.dpToPx(20.0f);
        moreIconLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        moreContainer.addView(moreIcon, moreIconLP);

        LayoutParams moreContainerLP = new LayoutParams(DimenUtil.dpToPx(88), DimenUtil.dpToPx(46));
        moreContainerLP.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(moreContainer, moreContainerLP);
        // Switches to the custom group and records a stats event. This needs the customGroup that
        // setData creates.
        moreContainer.setOnClickListener(v -> {
            showCustomGroup();
            CertificateStats.sizeMakeTabClick();
        });

        shadowView = new ImageView(getContext());
        LayoutParams shadowLP = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(50));
        // Uses the same 88dp right margin as the tab strip, so the 16dp-wide shadow sits just left
        // of the "more" area, where the tabs end.
        shadowLP.rightMargin = DimenUtil.dpToPx(88);
        shadowLP.gravity = Gravity.RIGHT | Gravity.TOP;
        shadowView.setImageResource(R.drawable.selfie_edit_size_shadow);
        addView(shadowView, shadowLP);
    }

    /**
     * Appends to any groups already held, so a second call extends the list rather than replacing
     * it. Each call also creates a new, empty customGroup and sets the has_show_custom_size_flag
     * setting to false before refreshing the tabs.
     */
    public void setData(List<SizeGroup> groups) {
        sizeGroups.addAll(groups);
        customGroup = new SizeGroup();
        customGroup.setGroupName("自定义");
        customGroup.setPhotoSizeList(new ArrayList<>());
        SettingFlags.setBooleanValue("has_show_custom_size_flag", false);
        groupAdapter.setGroups(sizeGroups);
        groupAdapter.notifyDataSetChanged();
    }

    public void setListener(SizeListAdapter.SizeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by size id rather than by reference, and stores the matching instance from
     * sizeGroups rather than the argument.
     */
    public void selectModel(PhotoSizeModel model) {
        // For id 9999 with a custom size already stored, the custom group is shown and the tabs
        // are not searched. With no custom size stored, the search below runs as it does for any
        // id.
        if (model.getSizeId() == 9999) {
            if (customGroup != null && !customGroup.getPhotoSizeList().isEmpty()) {
                showCustomGroup();
                return;
            }
        }
        // The ArrayList cast holds because sizeGroups is only assigned at its declaration.
        if (((ArrayList)sizeGroups).isEmpty()) {
            return;
        }
        SizeGroup selectGroup = null;
        // The labelled break ends both loops at the first match, so when groups share a size id
        // the earlier group wins. For example, if id 3 is in groups 0 and 2, group 0 is selected.
        outLoop: for (int i = 0; i < ((ArrayList)sizeGroups).size(); i++) {
            SizeGroup group = (SizeGroup) ((ArrayList)sizeGroups).get(i);
            List<PhotoSizeModel> list = group.getPhotoSizeList();
            // Groups with a null size list are skipped instead of causing an exception.
            if (list == null) {
                continue;
            }
            for (int j = 0; j < list.size(); j++) {
                PhotoSizeModel photoSizeModel = list.get(j);
                if (photoSizeModel.getSizeId() == model.getSizeId()) {
                    selectedModel = photoSizeModel;
                    currentGroup = group;
                    selectGroup = group;
                    break outLoop;
                }
            }
        }
        // When nothing matches, selectedModel and currentGroup keep their earlier values, so the
        // previously current group is selected again if there is one.
        if (selectedModel != null) {
            if (currentGroup != null) {
                groupAdapter.selectGroup(currentGroup);
            }
        }
    }

    /**
     * Returns true when the model has id 9999 and a custom size is now stored, by this call or an
     * earlier one. Any other id, or a call before setData, returns false. For example, a second
     * id-9999 model returns true but the first one stays.
     */
    public boolean addCustomSize(PhotoSizeModel model) {
        if (model.getSizeId() == 9999) {
            if (customItemAdded) {
                return true;
            }
            if (customGroup == null) {
                return false;
            }
            customItemAdded = true;
            customGroup.getPhotoSizeList().add(model);
            // Only updates state and redraws nothing. The panel shows the new size on the next
            // showCustomGroup, including one reached through selectModel with id 9999.
            selectedModel = model;
            currentGroup = customGroup;
            return true;
        }
        return false;
    }

    /**
     * customGroup is null until setData runs, so this must not be reached before then.
     */
    private void showCustomGroup() {
        moreText.setTextColor(0xff0d53ff);
        moreIcon.setColorFilter(0xff0d53ff);
        boolean isEmpty = customGroup.getPhotoSizeList().isEmpty();
        // An empty custom group shows the edit button and hides the list; otherwise the reverse.
        // After addCustomSize the group holds one entry, so the list shows.
        customButton.setVisibility(isEmpty ? VISIBLE : INVISIBLE);
        sizeList.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
        // Only the custom group uses the adapter header; applySizeGroup turns it off.
        sizeAdapter.setHasHeader(true);
        customGroup.setShowTip(false);
        currentGroup = customGroup;
        sizeAdapter.setDataList(customGroup.getPhotoSizeList());
        sizeAdapter.selectModel(selectedModel, false);
        sizeAdapter.notifyDataSetChanged();
        // customGroup is not one of the tabs in sizeGroups. The group adapter is given it,
        // refreshed, and then has its selection cleared.
        groupAdapter.selectGroup(customGroup);
        groupAdapter.notifyDataSetChanged();
        groupAdapter.clearSelection();
    }

    /**
     * Does the same swap as showCustomGroup but for a tab group: no adapter header, and the "more"
     * text and icon return to 0.4-alpha black. The group's size list must not be null here, unlike
     * in selectModel.
     */
    private void applySizeGroup(int oldGroupIndex, SizeGroup group, boolean shouldMoveTab) {
        boolean isEmpty = group.getPhotoSizeList().isEmpty();
        customButton.setVisibility(isEmpty ? VISIBLE : INVISIBLE);
        sizeList.setVisibility(isEmpty ? INVISIBLE : VISIBLE);
        sizeAdapter.setHasHeader(false);
        group.setShowTip(false);
        currentGroup = group;
        sizeAdapter.setDataList(group.getPhotoSizeList());
        sizeAdapter.selectModel(selectedModel, false);
        sizeAdapter.notifyDataSetChanged();
        if (moreText != null) {
            moreText.setTextColor(ColorUtil.withAlpha(0.4f, Color.BLACK));
        }
        if (moreIcon != null) {
            moreIcon.setColorFilter(ColorUtil.withAlpha(0.4f, Color.BLACK));
        }
    }

    /**
     * Public static wrapper that runs the private applySizeGroup on the given view.
     */
    public static void updateSizeGroup(EditSizeMenuView view, int index, SizeGroup group, boolean shouldMoveTab) {
        view.applySizeGroup(index, group, shouldMoveTab);
    }

    /**
     * This helper and setSelectedModel give classes in this package access to the private listener
     * and selectedModel fields.
     */
    static SizeListAdapter.SizeClickListener getListener(EditSizeMenuView view) {
        return view.listener;
    }

    static void setSelectedModel(EditSizeMenuView view, PhotoSizeModel model) {
        view.selectedModel = model;
    }
}
