/*
 * Hosts the caption and watermark editing panel: two child pages (material, then style) sit in a
 * tab-linked ViewPager above an operation bar with undo, redo and an opacity seek bar. The
 * presenter does the caption work; this fragment pushes opacity and editability back into the bar
 * and the child pages through updateProgress and refreshPreview. The isWaterCaption flag, read
 * from arguments in initViews, picks the watermark or text branch throughout, including report
 * event names. Confirming saves the project unless a used style blocks it, cancelling caches it
 * unsaved, and both notify the CaptionListener.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.editor.EditModeHelper;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.caption.presenter.CaptionBasePresenter;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.editor.view.OperationLayout;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectFx;
import com.bririlin.browser.R;

import app.tortarel.EditorReport;
import color.picker.ColorPageAdapter;
import doodle.view.DoodleMaterialView;
import callback.EditCallback;
import mvp.BasePresenterFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CaptionFragment extends BasePresenterFragment<CaptionBasePresenter> implements View.OnClickListener, DoodleMaterialView {
    private TabLayout tabLayout;
    CaptionListener listener;
    private ViewPager viewPager;
    //操作区域
    OperationLayout operationLayout;
    /**
     * Set only from the is_water_caption argument in initViews, so it stays false if the fragment
     * has no arguments.
     */
    boolean isWaterCaption;
    /**
     * Filled in initViews with the material page at index 0 and the style page at index 1;
     * refreshPreview, resetSecondTab and applyColor rely on that order.
     */
    List<Fragment> fragments = new ArrayList<>(2);
    List<String> tabTitles = new ArrayList<>(2);
    private CaptionMaterialFragment materialFragment;
    /**
     * Reused by hitTestOperation for every touch rather than allocating a Rect each time.
     */
    private final Rect hitRect = new Rect();
    /**
     * Defaults to true; only the one-argument constructor can turn it off. It is also handed to
     * the material page and the presenter's watermark mode.
     */
    private boolean forceRefresh = true;

    public CaptionFragment() {
    }

    public CaptionFragment(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_caption_memu;
    }

    @Override
    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        operationLayout.setUndoEnable(canUndo);
        operationLayout.setRedoEnable(canRedo);
    }

    /**
     * Commits and refreshes presenter state first, then sets the seek bar from the opacity that
     * applies; nothing happens before a presenter is attached.
     */
    @Override
    protected void updateProgress() {
        if (presenter != null) {
            presenter.commitAndRefresh();
            presenter.refreshState();
            if (!isWaterCaption) {
                // With forceRefresh a text caption is finalised straight away (event recorded,
                // listener told onFinish(true)) and the bar is pinned to 100 rather than read
                // back.
                if (forceRefresh) {
                    //初始化状态保存一下
                    finishWithCallback();
                    presenter.refreshCaption();
                    operationLayout.setSeekBarProgress(100);
                } else {
                    //这里去获取当前特效的透明度并赋值给SeekBar
                    float opacity = getCaptionOpacity();
                    // Opacity 0.75 gives progress 75; the int cast truncates, so 0.999 gives 99.
                    operationLayout.setSeekBarProgress((int) (opacity * 100));
                }

            } else {
                //获取水印透明度
                float opacity = presenter.getWaterMarkOpacity();
                operationLayout.setSeekBarProgress((int) (opacity * 100));
            }
            // Runs on every branch, after the seek bar is set.
            presenter.setWaterMarkMode(forceRefresh, isWaterCaption);
        }
    }

    //当前字幕的透明度，没有字幕时为1
    private float getCaptionOpacity() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        EffectCaption caption;
        if (editor != null && (caption = editor.getCaption()) != null) {
            return caption.getOpacity();
        }
        return 1.0f;
    }

    /**
     * Records the added caption through CaptionEventHelper, then tells any listener the edit
     * finished.
     */
    public void finishWithCallback() {
        CaptionEventHelper.addCaption();
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    @Override
    protected void initViews(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isWaterCaption = arguments.getBoolean("is_water_caption", false);
            // Reads is_splice_edit and discards the result.
            arguments.getBoolean("is_splice_edit", false);
        }
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        operationLayout = view.findViewById(R.id.ll_operation_layout);
        operationLayout.setContrastVisible(false);
        // The bar is tagged watermark or text to match the mode.
        if (isWaterCaption) {
            operationLayout.setEditorType("watermark");
        } else {
            operationLayout.setEditorType("text");
        }

        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.edit_caption_tab_material));
        tabTitles.add(getResources().getString(R.string.edit_caption_tab_style));
        fragments.clear();
        CaptionMaterialFragment captionMaterialFragment = new CaptionMaterialFragment();
        Bundle materialArgs = new Bundle();
        // The material page gets the flag under the key isWaterCaption, whereas the style page
        // below gets is_water_caption.
        materialArgs.putBoolean("isWaterCaption", isWaterCaption);
        captionMaterialFragment.setArguments(materialArgs);
        materialFragment = captionMaterialFragment;
        materialFragment.setForceRefresh(forceRefresh);
        // The binder and CaptionAdjustHandler below both hold this fragment so the child pages can
        // call back into it.
        materialFragment.setPanelListener(new MaterialPanelBinder(CaptionFragment.this));
        fragments.add(materialFragment);

        CaptionStyleFragment captionStyleFragment = new CaptionStyleFragment();
        Bundle styleArgs = new Bundle();
        styleArgs.putBoolean("is_water_caption", isWaterCaption);
        captionStyleFragment.setArguments(styleArgs);
        captionStyleFragment.setListener(new CaptionAdjustHandler(CaptionFragment.this));
        fragments.add(captionStyleFragment);

        // Titles and pages are passed in matching order, material first.
        ColorPageAdapter adapter = new ColorPageAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        viewPager.setNestedScrollingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_complete).setOnClickListener(this);
        operationLayout.setOnSeekBarChangeListener(new CaptionSeekBarListener(this));
        operationLayout.setOperationEvent(new CaptionOperationListener(this));
    }

    @Override
    protected void onReset() {

    }

    /**
     * The same commit-and-refresh pair that updateProgress starts with, without touching the seek
     * bar.
     */
    public void resetPreview() {
        if (presenter != null) {
            presenter.commitAndRefresh();
            presenter.refreshState();
        }
    }

    public boolean isWaterCaption() {
        return isWaterCaption;
    }

    /**
     * Refreshes the caption and the panel before reporting onFinish(true), so the listener sees
     * the updated state.
     */
    public void applyAndClose() {
        if (presenter != null) {
            presenter.refreshCaption();
        }
        refreshPreview();
        if (listener != null) {
            listener.onFinish(true);
        }
    }

    /**
     * Only hides the style page's colour selector; the size check skips it before initViews has
     * built the pages.
     */
    public void resetSecondTab() {
        if (fragments.size() > 1) {
            CaptionStyleFragment style = (CaptionStyleFragment) fragments.get(1);
            style.setColorSelectVisible(false);
        }
    }

    /**
     * Resyncs the seek bar (watermark opacity or current caption opacity), then the style page's
     * editability and the material page's selection.
     */
    @Override
    public void refreshPreview() {
        if (isWaterCaption) {
            if (presenter != null) {
                float opacity = presenter.getWaterMarkOpacity();
                operationLayout.setSeekBarProgress((int) (opacity * 100));
            }
        } else {
            if (presenter != null) {
                float opacity = getCaptionOpacity();
                operationLayout.setSeekBarProgress((int) (opacity * 100));
            }
        }
        if (fragments.size() > 1) {
            CaptionStyleFragment style = (CaptionStyleFragment) fragments.get(1);
            // The style page is editable only when a presenter exists and reports a mark for the
            // current mode.
            boolean editable = presenter != null && presenter.hasWorkMark(isWaterCaption);
            style.setEditable(editable);
            style.updateStyleViews();
            ((CaptionMaterialFragment) fragments.get(0)).refreshSelection();
        }
    }

    public void applyChanges() {
        if (presenter != null) {
            presenter.refreshCaption();
        }
    }

    public void setListener(CaptionListener listener) {
        this.listener = listener;
    }

    /**
     * Style ids checked on confirm; when null or empty the check is skipped and the project is
     * saved directly.
     */
    Set<String> styleIds;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back caches the project with false and cancels; the click is reported only in edit
            // mode 1.
            presenter.cacheProject(false);
            if (listener != null) {
                listener.onCancel();
            }
            if (EditModeHelper.getEditMode() == 1) {
                if (isWaterCaption) {
                    EditorReport.reportClick("watermark", "cancel");
                } else {
                    EditorReport.reportClick("text", "cancel");

                }
            }
        } else if (id == R.id.iv_complete) {
            // Scans captions tagged caption in the current editor for any whose style id is in
            // styleIds.
            if (styleIds != null && !styleIds.isEmpty()) {
                //已添加的字幕中是否用到了这些样式
                boolean needTip = false;
                ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
                if (editor != null) {
                    List<EffectFx> captionList = editor.getEffectsByTag("caption");
                    if (captionList != null && !captionList.isEmpty()) {
                        Iterator<EffectFx> iterator = captionList.iterator();
                        while (iterator.hasNext()) {
                            // Each effect under the caption tag is cast to EffectCaption.
                            String styleId = ((EffectCaption) iterator.next()).getStyleId();
                            if (styleId != null && styleIds.contains(styleId)) {
                                needTip = true;
                                break;
                            }
                        }
                    }
                }
                // A matching style while the bridge is not ready resets the bridge and returns, so
                // nothing is cached, confirmed or reported.
                if (needTip && !EditorBridgeManager.getInstance().isReady()) {
                    EditorBridgeManager.getInstance().reset();
                    return;
                }
            }
            // Saves with true, then confirms to the listener, then reports.
            presenter.cacheProject(true);

            if (listener != null) {
                listener.onConfirm();
            }
            String packageId = "";
            HashMap<String, String> data = null;
            if (isWaterCaption) {
                if (watermarkAsset != null) {
                    packageId = watermarkAsset.getPackageId();
                }
                // The data map stays null unless the chosen asset has a non-empty package id,
                // which is sent as material_id.
                if (!TextUtils.isEmpty(packageId)) {
                    data = new HashMap<>();
                    data.put("material_id", packageId);
                }
                EditorBridgeManager.getInstance().trackClick(
                        EditorReport.getPageName(),
                        EditorReport.buildEventName(".watermark.save"),
                        "watermark_save",
                        data
                );
                EditorReport.reportClick("watermark", "confirm");
            } else {
                if (textAsset != null) {
                    packageId = textAsset.getPackageId();
                }
                if (!TextUtils.isEmpty(packageId)) {
                    data = new HashMap<>();
                    data.put("material_id", packageId);
                }

                EditorBridgeManager.getInstance().trackClick(
                        EditorReport.getPageName(),
                        EditorReport.buildEventName(".text.save"),
                        "text_save",
                        data
                );
                EditorReport.reportClick("text", "confirm");
            }
        }
    }

    /**
     * Chosen assets for each mode; their package ids feed the save report.
     */
    AssetInfo watermarkAsset;
    AssetInfo textAsset;

    /**
     * Returns true when the operation bar is invisible, or when the touch is inside the bar's
     * bounds and on one of its buttons; false if the bar is not yet bound.
     */
    public boolean hitTestOperation(MotionEvent ev) {
        if (this.operationLayout == null) {
            return false;
        }
        if (this.operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        this.operationLayout.getHitRect(this.hitRect);
        // Coordinates are truncated to int; both the rectangle test and the button test must pass.
        if (!(this.hitRect.contains((int) ev.getX(), (int) ev.getY())
                && this.operationLayout.isTouchInsideButtons(ev))) {
            return false;
        }
        return true;
    }

    /**
     * The colour goes only to the page now shown, and only if that page is the style page.
     */
    public void applyColor(EffectColor color) {
        if (this.viewPager == null)
            return;
        int position = this.viewPager.getCurrentItem();
        // Guards against a pager position outside the page list, for example before the pages are
        // added.
        if (position < 0 || position >= this.fragments.size())
            return;
        Fragment fragment = this.fragments.get(position);
        if (fragment instanceof CaptionStyleFragment) {
            ((CaptionStyleFragment) fragment).selectColor(color);
        }
    }

    /**
     * Closes the style tab's colour picker, if it is open.
     */
    public void cancelColorPick() {
        for (Fragment fragment : this.fragments) {
            if (fragment instanceof CaptionStyleFragment) {
                CaptionStyleFragment.dismissColorSelect((CaptionStyleFragment) fragment);
            }
        }
    }

    /**
     * Callbacks the host gives this panel; this fragment itself calls onCancel, onConfirm and
     * onFinish.
     */
    public interface CaptionListener extends EditCallback {
        void onStateChanged(boolean waterCaption);

        void onFinish(boolean finished);

        void onEditModeChanged(boolean added);

        void onSeekEnabled(boolean enabled);

        void onTransformChanged(float rotate, float flipH, float flipV, float scale);

        void onVisibilityChanged(boolean visible);

        void onUndoStateChanged(boolean canUndo);

        void onRedoStateChanged(boolean canRedo);

        void onResetRequested();

        void setBold(boolean bold);

        void setItalic(boolean italic);

        void setUnderline(boolean underline);

        void setSpell(boolean spell);

        void setTextColor(float r, float g, float b, float a);
    }
}
