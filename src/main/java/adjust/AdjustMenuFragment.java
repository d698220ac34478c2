/*
 * Drives an image-adjust menu whose four item layouts (sharpen, contrast, brightness, saturation)
 * share one seek bar, and leaves every value read and write to the AdjustPresenter. Each item
 * layout carries an AdjustInfo tag keyed by group and param. Clicks select an item through the
 * presenter, while the overridden callbacks onOpen, onClose, onSwitch and onDismiss bring alpha,
 * the seek bar and each item's point indicator back in line with presenter values. bindViews and
 * setupItems both read mode, so they see the argument value only after getLayoutId has run. Seek
 * bar drags and undo, redo and compare presses go to two helper listener classes, and the back and
 * complete buttons cache the project and notify the optional Listener.
 */
package adjust;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.adjust.presenter.AdjustPresenter;
import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

import app.tortarel.EditorReport;

import mvp.BasePresenterFragment;

import listeners.TabListener;

import adjust.AdjustInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdjustMenuFragment extends BasePresenterFragment<AdjustPresenter> implements TabListener, View.OnClickListener {

    /**
     * Set to 0 in the static block below; TouchConsumer reads it.
     */
    public static final int defaultMode;
    /**
     * Only the value 2 changes behavior: it selects the no-confirm layout, turns off inner edit on
     * the operation layout and passes false to setCacheMode. Any other value acts as confirm mode.
     */
    private int mode = 1; // 1 = confirm mode, 2 = no confirm mode
    private OperationLayout operationLayout;
    private LinearLayout brightnessLayout, contrastLayout, saturationLayout, sharpenLayout;
    /**
     * Item to preselect, handed over by newInstance; when null, setupItems selects brightness
     * instead.
     */
    private AdjustInfo initialItem;

    /**
     * Filled in setupItems in the order sharpen, contrast, brightness, saturation; the setupItems
     * loops cast each tag to AdjustInfo without checking its type.
     */
    private final List<View> itemViews = new ArrayList<>();
    /**
     * Optional; onClick skips the callbacks while it is null.
     */
    private Listener listener;

    static {
        defaultMode = 0;
    }

    /**
     * Update SeekBar range based on current adjustment type.
     * Sharpen: 0-100, others: 0-200
     */
    private void updateSeekBarRange() {
        AdjustInfo currentItem = presenter.getCurrentParam();
        // With nothing selected, the current range is kept.
        if (currentItem == null) return;

        // The range is reset only when the max differs, so reselecting an item with the same range
        // leaves the bar untouched. Example: going from Contrast (max 200) to Sharpen sets max 100
        // and middle 0, and going back sets max 200 and middle 100.
        int currentMax = operationLayout.getMaxProgress();
        if (TextUtils.equals(currentItem.group, "Sharpen")) {
            if (currentMax != 100) {
                operationLayout.setSeekBarMax(100);
                operationLayout.setSeekBarMiddle(0);
            }
        } else {
            if (currentMax != 200) {
                operationLayout.setSeekBarMax(200);
                operationLayout.setSeekBarMiddle(100);
            }
        }
    }

    /**
     * Reused by every isTouchInside call instead of allocating a Rect per event.
     */
    private final Rect hitRect = new Rect();

    /**
     * Only mode goes into the arguments Bundle; the item is kept in a field and read by
     * setupItems.
     */
    public static AdjustMenuFragment newInstance(AdjustInfo item, int mode) {
        AdjustMenuFragment menuPresenterFragment = new AdjustMenuFragment();
        menuPresenterFragment.initialItem = item;
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        menuPresenterFragment.setArguments(args);
        return menuPresenterFragment;
    }

    /**
     * Shows the seek bar at the presenter's value for item, then walks all item views. The view
     * matching item by group and param gets alpha 1 and the rest get 0.5, but only when setAlpha
     * is true. The selected value is fetched once and reused for its own view, while every other
     * view asks the presenter.
     */
    private void refreshItems(AdjustInfo item, boolean setAlpha) {
        if (item == null) {
            return;
        }

        operationLayout.setSeekBarVisible(true);

        float value = presenter.getEffectValue(item);
        operationLayout.setSeekBarProgress(presenter.valueToProgress(value));

        for (View view : itemViews) {
            Object tag = view.getTag();
            if (tag instanceof AdjustInfo) {
                AdjustInfo adjust = (AdjustInfo) tag;
                float itemValue;
                if (TextUtils.equals(item.group, adjust.group) && TextUtils.equals(item.param, adjust.param)) {
                    if (setAlpha) {
                        view.setAlpha(1f);
                    }
                    itemValue = value;
                } else {
                    itemValue = presenter.getEffectValue(adjust);
                    if (setAlpha) {
                        view.setAlpha(0.5f);
                    }
                }
                // Example: a value of -1000 or lower hides the point, while -999.5 shows it.
                int visibility = itemValue > -1000.0F ? View.VISIBLE : View.INVISIBLE;
                view.findViewById(R.id.point).setVisibility(visibility);
            }
        }
    }

    @Override
    protected void bindViews(View rootView) {
        operationLayout = rootView.findViewById(R.id.adjust_operation_layout);
        View touchView = rootView.findViewById(R.id.cl_edit_layout);
        // TouchConsumer returns true for each event, so touches on this layout never reach views
        // behind it.
        touchView.setOnTouchListener(new TouchConsumer());

        // Item layouts
        brightnessLayout = rootView.findViewById(R.id.ll_brightness);
        contrastLayout = rootView.findViewById(R.id.ll_contras);
        saturationLayout = rootView.findViewById(R.id.ll_saturation);
        sharpenLayout = rootView.findViewById(R.id.ll_sharpen);

        // Starts hidden; refreshItems and the initial-item path in setupItems make it visible.
        operationLayout.setSeekBarVisible(false);
        // Inner edit is on unless mode is 2, which relies on getLayoutId having already read mode
        // from the arguments.
        operationLayout.setIsInnerEdit(mode != 2);
        operationLayout.setEditorType("adjust");

        // Buttons
        View ivBack = rootView.findViewById(R.id.iv_back);
        // findViewById returns null when the inflated layout has no such view, so each button is
        // wired only if present.
        if (null != ivBack) {
            ivBack.setOnClickListener(this);
        }
        View ivComplete = rootView.findViewById(R.id.iv_complete);
        if (null != ivComplete) {
            ivComplete.setOnClickListener(this);
        }
        brightnessLayout.setOnClickListener(this);
        contrastLayout.setOnClickListener(this);
        saturationLayout.setOnClickListener(this);
        sharpenLayout.setOnClickListener(this);

        // Other listeners
        operationLayout.setOnSeekBarChangeListener(new AdjustSeekBarListener(this));
        operationLayout.setOperationEvent(new AdjustOperationListener(this));
    }

    @Override
    public void onUndoRedoChanged(boolean canUndo, boolean canRedo) {
        operationLayout.setUndoEnable(canUndo);
        operationLayout.setRedoEnable(canRedo);
        // The compare button is shown only while there is something to undo or redo.
        operationLayout.setContrastVisible(canRedo || canUndo);
    }

    @Override
    protected void setupItems() {
        // Cache mode is on unless mode is 2.
        presenter.setCacheMode(mode != 2);
        presenter.setEditorType("adjust");
        presenter.commitAndRefresh();

        // Sharpen item
        AdjustInfo sharpen = new AdjustInfo();
        // Each tag holds a group, a param and the presenter's current value. Contrast, brightness
        // and saturation share the BasicImageAdjust group, so param alone tells them apart.
        sharpen.group = "Sharpen";
        sharpen.param = "Amount";
        sharpen.value = presenter.getEffectValue(sharpen);
        sharpenLayout.setTag(sharpen);

        // Contrast item
        AdjustInfo contrast = new AdjustInfo();
        contrast.group = "BasicImageAdjust";
        contrast.param = "Contrast";
        contrast.value = presenter.getEffectValue(contrast);
        contrastLayout.setTag(contrast);

        // Brightness item
        AdjustInfo brightness = new AdjustInfo();
        brightness.group = "BasicImageAdjust";
        brightness.param = "Brightness";
        brightness.value = presenter.getEffectValue(brightness);
        brightnessLayout.setTag(brightness);

        // Saturation item
        AdjustInfo saturationItem = new AdjustInfo();
        saturationItem.group = "BasicImageAdjust";
        saturationItem.param = "Saturation";
        saturationItem.value = presenter.getEffectValue(saturationItem);
        saturationLayout.setTag(saturationItem);

        // The order of this list sets the order in which every loop visits the items.
        itemViews.add(sharpenLayout);
        itemViews.add(contrastLayout);
        itemViews.add(brightnessLayout);
        itemViews.add(saturationLayout);

        // Apply initial item if provided
        if (initialItem != null) {
            // Matches the initial item by group and param. The match takes the passed-in value and
            // full alpha, the others are dimmed and keep their presenter values, and every point
            // is refreshed.
            AdjustInfo targetItem = null;
            for (View itemView : itemViews) {
                AdjustInfo item = (AdjustInfo) itemView.getTag();
                float value;
                if (TextUtils.equals(item.group, initialItem.group)
                        && TextUtils.equals(item.param, initialItem.param)) {
                    targetItem = item;
                    item.value = initialItem.value;
                    itemView.setAlpha(1f);
                    value = item.value;
                } else {
                    value = presenter.getEffectValue((AdjustInfo) itemView.getTag());
                    itemView.setAlpha(0.5f);
                }
                int visible = value > -1000.0F ? View.VISIBLE : View.INVISIBLE;
                itemView.findViewById(R.id.point).setVisibility(visible);
            }
            // If no tag matches, no item is selected and the seek bar is not shown here.
            if (targetItem != null) {
                presenter.setCurrentParam(targetItem, false);
                targetItem.value = initialItem.value;
                presenter.applyValue(targetItem.value, false);
                // The range is updated before the progress is set, so the progress lands on this
                // item's range (0-100 for sharpen, 0-200 otherwise).
                updateSeekBarRange();
                operationLayout.setSeekBarVisible(true);
                operationLayout.setSeekBarProgressWithFade(presenter.valueToProgress(targetItem.value), true);
            }
        } else {
            // No initial item: dim all items and select brightness
            for (View itemView : itemViews) {
                itemView.setAlpha(0.5f);
                float value = presenter.getEffectValue((AdjustInfo) itemView.getTag());
                int visible = value > -1000.0F ? View.VISIBLE : View.INVISIBLE;
                itemView.findViewById(R.id.point).setVisibility(visible);
            }
            // Brightness is picked even though it is third in itemViews. Unlike the initial-item
            // path, its stored value is not overwritten and the seek bar range and visibility are
            // left untouched.
            AdjustInfo firstItem = (AdjustInfo) brightnessLayout.getTag();
            presenter.setCurrentParam(firstItem, true);
            operationLayout.setSeekBarProgressWithFade(presenter.valueToProgress(firstItem.value), true);
        }
    }

    @Override
    protected int getLayoutId() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when the key is absent; newInstance always stores it.
            mode = arguments.getInt("mode");
        }
        // Only 2 selects the no-confirm layout; every other value uses the standard one.
        if (mode == 2) {
            return R.layout.view_adjust_menu_no_confirm;
        }
        return R.layout.view_adjust_menu;
    }

    @Override
    public void onOpen(AdjustInfo item) {
        // The range is updated before refreshItems sets the progress for the opened item.
        updateSeekBarRange();
        refreshItems(item, true);
    }

    @Override
    public void onClose(AdjustInfo item) {
        // Passes false, so item alpha stays as it is; the seek bar is still shown and its progress
        // and the point indicators are refreshed.
        refreshItems(item, false);
    }

    @Override
    public void onSwitch(AdjustInfo prevItem, AdjustInfo item) {
        if (prevItem == null || item == null) {
            return;
        }

        // Only param is compared here; when the same param comes back, the bar returns to
        // prevItem's value.
        if (TextUtils.equals(prevItem.param, item.param)) {
            operationLayout.setSeekBarProgress(presenter.valueToProgress(prevItem.value));
        }

        for (View view : itemViews) {
            Object tag = view.getTag();
            if (tag instanceof AdjustInfo) {
                AdjustInfo adjust = (AdjustInfo) tag;
                // Copies prevItem's value into the matching tag and updates its point, stopping at
                // the first view with the same group and param.
                if (TextUtils.equals(prevItem.group, adjust.group)
                        && TextUtils.equals(prevItem.param, adjust.param)) {
                    View point = view.findViewById(R.id.point);
                    adjust.value = prevItem.value;
                    point.setVisibility(prevItem.value > -1000.0F ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    protected void afterSetup() {

    }

    public void clearSelection() {
        presenter.onUndoRedoApplied(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back caches with false and reports cancel. Complete caches with true, tracks the
        // selected type label (an empty string when the label is null or empty) and reports
        // confirm.
        if (id == R.id.iv_back) {
            presenter.cacheProject(false);
            if (listener != null) {
                listener.onCancel();
            }
            EditorReport.reportClick("adjust", "cancel");
        } else if (id == R.id.iv_complete) {
            presenter.cacheProject(true);
            if (listener != null) {
                listener.onConfirm();
            }
            HashMap<String, String> properties = new HashMap<>();
            String adjustTypeLabel = presenter.getSelectedTypeLabel();
            properties.put("adjust_type", TextUtils.isEmpty(adjustTypeLabel) ? "" : adjustTypeLabel);
            EditorBridgeManager.getInstance().trackClick(EditorReport.getPageName(),
                    EditorReport.buildEventName(".adjust.save"),
                    "adjust_save", properties);
            EditorReport.reportClick("adjust", "confirm");
        } else if (id == R.id.ll_brightness) {
            presenter.setCurrentParam((AdjustInfo) brightnessLayout.getTag(), true);
        } else if (id == R.id.ll_contras) {
            presenter.setCurrentParam((AdjustInfo) contrastLayout.getTag(), true);
        } else if (id == R.id.ll_saturation) {
            presenter.setCurrentParam((AdjustInfo) saturationLayout.getTag(), true);
        } else if (id == R.id.ll_sharpen) {
            presenter.setCurrentParam((AdjustInfo) sharpenLayout.getTag(), true);
        }
    }

    @Override
    public void onDismiss(AdjustInfo adjust) {
        if (adjust == null) {
            return;
        }

        // Updates only the point of the first matching view, using the dismissed item's value; the
        // tag's stored value is left as it is.
        for (View view : itemViews) {
            Object tag = view.getTag();
            if (tag instanceof AdjustInfo) {
                AdjustInfo item = (AdjustInfo) tag;
                if (TextUtils.equals(adjust.group, item.group) && TextUtils.equals(adjust.param, item.param)) {
                    int visible = adjust.value > -1000.0F ? View.VISIBLE : View.INVISIBLE;
                    View point = view.findViewById(R.id.point);
                    point.setVisibility(visible);
                    break;
                }
            }
        }
    }

    public void release() {
        presenter.refreshState();
    }

    /**
     * Receives the outcome of the back and complete buttons: onCancel follows cacheProject(false)
     * and onConfirm follows cacheProject(true).
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Returns true when the operation layout is invisible or the event hits its controls */
    public boolean isTouchInside(MotionEvent event) {
        // Returns false until bindViews has set operationLayout.
        if (operationLayout == null) return false;
        // Only INVISIBLE counts as inside; a GONE layout falls through to the hit test.
        if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        // Both the layout's hit rectangle and its own button check must accept the event, whose x
        // and y are truncated to int.
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY()) && operationLayout.isTouchInsideButtons(event);
    }

}
