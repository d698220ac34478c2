/*
 * Bottom menu for choosing a splice layout: a row of aspect ratios and a row of templates, with an
 * image tab that shows the ratio row and a long tab that hides it. Ratio and template requests go
 * to SplicePresenter, which answers through the SpliceEditorView methods; showSpliceImages fills
 * the template row and showError maps a splice id back to a ratio and template selection. initView
 * wires the lists and listeners, initData fills the seven ratios and then selects from the current
 * editor's splice info, and a chosen splice info is passed up through the parent listener's
 * fragment callback.
 */
package com.veltatix.editor.splice;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edit.splice.SpliceRatioAdapter;
import app.edit.splice.SpliceTemplateAdapter;
import mvp.BasePresenterFragment;
import app.ui.decoration.HorizontalSpacingDecoration;
import app.listener3.StateListener;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.editor.bean.LabelValue;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.editor.common.view.colorpick.GridSpacingDecoration;
import com.veltatix.editor.splice.presenter.SplicePresenter;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.SpliceEditor;
import com.bririlin.browser.R;

import editor.splice.SpliceEditorView;

import java.util.ArrayList;
import java.util.List;

public class SpliceImageMenuFragment extends BasePresenterFragment<SplicePresenter> implements SpliceEditorView {
    private TextView longTab;
    private TextView imageTab;
    private RecyclerView ratioList;
    private RecyclerView templateList;
    private ParentListener parentListener;
    private  OperationLayout operationLayout;
    SpliceRatioAdapter ratioAdapter;
    SpliceTemplateAdapter templateAdapter;
    /**
     * Reused by every isTouchInside call.
     */
    private final Rect hitRect = new Rect();
    /**
     * Set once in initData, in display order with 3v4 at index 0.
     */
    private List<LabelValue> ratioItems;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splice_image_menu;
    }

    public static class ParentListener extends StateListener {
    }

    /**
     * Selects from a splice id. An empty name selects the first ratio and no template. Ids
     * containing UP_DOWN or LEFT_RIGHT switch to the long tab. Otherwise the prefix before the
     * first "-" picks the ratio; if that changes the selected ratio, templates are refiltered for
     * it, and if not, the template with the full id is selected directly.
     */
    @Override
    public void showError(String filterName) {
        if (TextUtils.isEmpty(filterName)) {
            ratioAdapter.setSelectedPosition(0);
            templateAdapter.setSelectedPosition(-1);
        } else {
            if (filterName.contains(SpliceInfo.UP_DOWN) || filterName.contains(SpliceInfo.LEFT_RIGHT)) {
                onTabSelected("", 1);
            } else {
                // the part before the first "-" names the ratio, e.g. "3_4" for "3v4"
                String str = filterName.substring(0, filterName.indexOf("-"));
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("_", "v");
                    // Comparing the selection before and after tells whether the ratio changed;
                    // with 3v4 already at index 0, a "3_4-" id keeps index 0 and only the template
                    // is selected.
                    int oldIndex = ratioAdapter.getSelectedPosition();
                    ratioAdapter.selectById(str);
                    int index = ratioAdapter.getSelectedPosition();
                    if (oldIndex != index) {
                        LabelValue labelValue = ratioAdapter.getItem(index);
                        if (labelValue != null) {
                            this.presenter.filterTemplates(labelValue.getLabel());
                        }
                    } else {
                        templateAdapter.selectById(filterName);
                    }
                } else {
                    // An id starting with "-" gives an empty prefix and falls back to the first
                    // ratio, clearing the template selection when that ratio was already selected.
                    int oldIndex = ratioAdapter.getSelectedPosition();
                    ratioAdapter.setSelectedPosition(0);
                    if (oldIndex != 0) {
                        LabelValue labelValue = ratioAdapter.getItem(0);
                        if (labelValue != null) {
                            this.presenter.filterTemplates(labelValue.getLabel());
                        }
                    } else {
                        templateAdapter.setSelectedPosition(-1);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a parent listener or an info; the listener must be a
     * ParentListenerImpl, whose fragment's splice callback receives the info.
     */
    @Override
    public void showSpliceInfo(SpliceInfo spliceInfo) {
        if (parentListener != null && spliceInfo != null) {
            ParentListenerImpl parent = (ParentListenerImpl) parentListener;
            if (parent.fragment.spliceCallback != null) {
                parent.fragment.spliceCallback.applySpliceInfo(spliceInfo);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        operationLayout = view.findViewById(R.id.operate_layout);
        operationLayout.setSeekBarVisible(false);
        operationLayout.setContrastVisible(false);
        operationLayout.setIsInnerEdit(false);
        imageTab = view.findViewById(R.id.tv_splice_image);
        longTab = view.findViewById(R.id.tv_long_splice);
        ratioList = view.findViewById(R.id.rv_ratio);
        // swallow touches so they don't reach the views below the tab bar
        view.findViewById(R.id.cl_tab_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // With no item animator, selection changes redraw the items without animation.
        ratioList.setItemAnimator(null);
        ratioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Ratio row spacing: 18.5dp converted to pixels and truncated for the first two arguments,
        // 20dp for the last two.
        int rightSpace = DensityUtils.dpToPx(20.0f);
        float spaceValue = DensityUtils.dpToPx(18.5f);
        ratioList.addItemDecoration(new GridSpacingDecoration((int) spaceValue,
                (int) spaceValue, rightSpace, rightSpace));
        ratioAdapter = new SpliceRatioAdapter();
        ratioList.setAdapter(ratioAdapter);

        templateList = view.findViewById(R.id.rv_splice_template);
        templateList.setItemAnimator(null);
        templateList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        templateList.addItemDecoration(new HorizontalSpacingDecoration());
        templateAdapter = new SpliceTemplateAdapter();
        templateList.setAdapter(templateAdapter);
        operationLayout.setOperationEvent(new SpliceOperationListener(this));
        imageTab.setOnClickListener(new ApplyClickListener(this));
        longTab.setOnClickListener(new ClearClickListener(this));
        ratioAdapter.y(new RatioItemClickListener(this));
        templateAdapter.y(new LayoutItemClickListener(this));
    }

    /**
     * Sets up the presenter for "layout" and fills the seven ratios. Then, when the presenter has
     * a current splice editor, its splice info selects ratio and template through showError, or,
     * with no info, showTitle selects 3v4 and the image tab; the info, possibly null, then goes to
     * showSpliceInfo, which ignores null.
     */
    @Override
    protected void initData() {
        this.presenter.setCacheMode(false);
        presenter.setEditorType("layout");
        presenter.refreshState();
        // ratio options, in display order
        ArrayList<LabelValue> list = new ArrayList<>();
        LabelValue ratio3v4 = new LabelValue();
        ratio3v4.setLabel("3v4");
        ratio3v4.setValue(R.mipmap.ic_editor_splice_ratio_3v4);
        list.add(ratio3v4);
        LabelValue ratio2v3 = new LabelValue();
        ratio2v3.setLabel("2v3");
        ratio2v3.setValue(R.mipmap.ic_editor_splice_ratio_2v3);
        list.add(ratio2v3);
        LabelValue ratio3v2 = new LabelValue();
        ratio3v2.setLabel("3v2");
        ratio3v2.setValue(R.mipmap.ic_editor_splice_ratio_3v2);
        list.add(ratio3v2);
        LabelValue ratio1v1 = new LabelValue();
        ratio1v1.setLabel("1v1");
        ratio1v1.setValue(R.mipmap.ic_editor_splice_ratio_1v1);
        list.add(ratio1v1);
        LabelValue ratio4v3 = new LabelValue();
        ratio4v3.setLabel("4v3");
        ratio4v3.setValue(R.mipmap.ic_editor_splice_ratio_4v3);
        list.add(ratio4v3);
        LabelValue ratio9v16 = new LabelValue();
        ratio9v16.setLabel("9v16");
        ratio9v16.setValue(R.mipmap.ic_editor_splice_ratio_9v16);
        list.add(ratio9v16);
        LabelValue ratio16v9 = new LabelValue();
        ratio16v9.setLabel("16v9");
        ratio16v9.setValue(R.mipmap.ic_editor_splice_ratio_16v9);
        list.add(ratio16v9);
        ratioItems = list;
        ratioAdapter.u(ratioItems);
        SplicePresenter sp = presenter;
        SpliceEditor editor = sp.getCurrentEffect();
        if (editor != null) {
            SpliceInfo currentSpliceInfo = editor.getSpliceInfo();
            if (currentSpliceInfo != null) {
                sp.getView().showError(currentSpliceInfo.getId());
            } else {
                sp.getView().showTitle("3v4");
            }
            sp.getView().showSpliceInfo(currentSpliceInfo);
        }
    }


    /**
     * Fills the template row, selects the template whose id matches the splice info or none, and
     * scrolls both rows to their selections, with a selection of -1 scrolling to 0. The tab
     * colours then follow the selected template, and ids with UP_DOWN or LEFT_RIGHT highlight the
     * long tab. updateTabColors only changes colours and ratio row visibility, unlike
     * onTabSelected, which also asks the presenter for templates.
     */
    @Override
    public void showSpliceImages(List<SpliceImageInfo> spliceImageInfoList, SpliceInfo spliceInfo) {
        templateAdapter.u(spliceImageInfoList);
        if (spliceInfo == null) {
            templateAdapter.setSelectedPosition(-1);
        } else {
            templateAdapter.selectById(spliceInfo.getId());
        }
        int templateIndex = templateAdapter.getSelectedPosition();
        templateList.scrollToPosition(Math.max(templateIndex, 0));
        int ratioInex = ratioAdapter.getSelectedPosition();
        ratioList.scrollToPosition(Math.max(ratioInex, 0));
        SpliceImageInfo templateItem = templateAdapter.getItem(templateAdapter.getSelectedPosition());
        if (templateItem != null) {
            String filterName = templateItem.getId();
            if (filterName.contains(SpliceInfo.UP_DOWN) || filterName.contains(SpliceInfo.LEFT_RIGHT)) {
                updateTabColors(1);
            } else {
                updateTabColors(0);
            }
        }
    }

    /**
     * Type 0 is the image tab: ratio row shown and templates filtered by the given ratio label.
     * Any other type is the long tab: ratio row hidden, default layouts built, and the title
     * unused.
     */
    final void onTabSelected(String title, int type) {
        if (type == 0) {
            imageTab.setTextColor(getResources().getColor(R.color.white));
            longTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioList.setVisibility(View.VISIBLE);
            presenter.filterTemplates(title);
        } else {
            longTab.setTextColor(getResources().getColor(R.color.white));
            imageTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioList.setVisibility(View.GONE);
            presenter.buildDefaultLayouts();
        }
    }

    private void updateTabColors(int i) {
        if (i == 0) {
            imageTab.setTextColor(getResources().getColor(R.color.white));
            longTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioList.setVisibility(View.VISIBLE);
        } else {
            longTab.setTextColor(getResources().getColor(R.color.white));
            imageTab.setTextColor(getResources().getColor(R.color.white_60));
            ratioList.setVisibility(View.GONE);
        }
    }

    public void refreshPresenter() {
        presenter.refreshState();
    }

    public void setParentListener(ParentListener parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * Returns false without a layout and true whenever it is INVISIBLE; a GONE layout still goes
     * through the hit test. Otherwise the result is true only for a point inside the layout's hit
     * rectangle that also lies on one of its buttons. The event's x and y are compared with the
     * hit rectangle unchanged, so they must be in the layout parent's coordinates.
     */
    public boolean isTouchInside(MotionEvent event) {
        if (operationLayout == null) {
            return false;
        }
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);
        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        return operationLayout.isTouchInsideButtons(event);
    }

    @Override
    public void setUndoRedoState(boolean undo, boolean redo) {
        operationLayout.setUndoEnable(undo);
        operationLayout.setRedoEnable(redo);
        // The contrast control is shown when either undo or redo is available.
        operationLayout.setContrastVisible(redo || undo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replaces what initView passed to the ratio adapter's y with null once the view is gone.
        if (ratioAdapter != null) {
            ratioAdapter.y(null);
        }
    }

    /**
     * Selects the ratio whose id equals the label, such as "3v4", and switches to the image tab,
     * which filters templates for that ratio.
     */
    @Override
    public void showTitle(String ratio) {
        ratioAdapter.selectById(ratio);
        onTabSelected(ratio, 0);
    }
}
