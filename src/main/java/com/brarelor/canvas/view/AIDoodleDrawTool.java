/*
 * Builds a doodle toolbar: a grey rounded group of three tool buttons on the left, and on the
 * right either a size seek bar or the water/portrait check box view, both hidden at first. A tap
 * goes through onClickAction, which selects one button, shows the matching right-hand control and
 * forwards action 3, 4 or 5 to the outer listener; releasing the seek bar sends action 6.
 * handleAction takes commands for actions 1 to 4, and applyCanvasState mirrors a saved tool choice
 * without any callback. Configs are fetched by sending action 15 with a tool id and reading Arg2
 * back, so they only arrive once a listener is set.
 */
package com.brarelor.canvas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brarelor.canvas.AICanvasToolConfig;
import com.brarelor.canvas.AIStudioEditType;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionObserver;
import com.brarelor.canvas.action.param.ActionKey;
import com.brarelor.canvas.action.param.ActionParams;
import com.brarelor.canvas.view.draw.state.AICanvasState;
import com.brarelor.cms.AEBottomItemData;
import com.brarelor.cms.AEPanelItemData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import avatar.RemoteImageHelper;

import app.sysinfo.DimenUtil;

import org.jetbrains.annotations.Nullable;

public class AIDoodleDrawTool extends FrameLayout implements View.OnClickListener
        , AICanvasToolItemActionListener, AICanvasToolItemActionObserver {

    private LinearLayout mLeftTool;
    private AIDrawPaintToolItem mMagicButton;
    private AIDrawPaintToolItem mPointButton;
    private AIDrawPaintToolItem mEraserButton;

    /**
     * Set the first time the user taps the wand or the pen; selections made through handleAction
     * do not set it, and nothing here clears it.
     */
    private boolean mHasMagic = false;
    private boolean mHasPoint = false;
    /**
     * When true, selecting the wand also shows the check box view.
     */
    private boolean mEliminateMode;


    private AICanvasSeekView mSeekView;
    private AICanvasToolItemActionListener mListener;
    private AICheckBoxView mCheckBoxView;

    /**
     * Compared with AICanvasState.getType in applyCanvasState and copied into
     * getCurrentCanvasState; it stays null until setType is called.
     */
    private AIStudioEditType type;


    @SuppressLint("RtlHardcoded")
    public AIDoodleDrawTool(Context context, AEBottomItemData itemData) {
        super(context);
        mLeftTool = new LinearLayout(getContext());
        mLeftTool.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(44));
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutParams.rightMargin = DimenUtil.dpToPx(8);
        mLeftTool.setLayoutParams(layoutParams);
        addView(mLeftTool);

        mMagicButton = new AIDrawPaintToolItem(getContext());
        LinearLayout.LayoutParams magicButtonParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        magicButtonParams.leftMargin = DimenUtil.dpToPx(4);
        magicButtonParams.rightMargin = DimenUtil.dpToPx(2);
        magicButtonParams.gravity = Gravity.CENTER_VERTICAL;
        mMagicButton.setLayoutParams(magicButtonParams);
        // The listener cannot be set yet while the constructor runs, so getConfig returns null
        // here and each button gets its fallback icon name.
        AICanvasToolConfig selectMagicButtonConfig = getConfig("wand");
        mMagicButton.setIcon(selectMagicButtonConfig == null || TextUtils.isEmpty(
                selectMagicButtonConfig.getToolIcon()) ?
                "brarelor_canvas_tool_magic.png" : selectMagicButtonConfig.getToolIcon());
        mMagicButton.bind(false);
        mMagicButton.setOnClickListener(this);


        mLeftTool.addView(mMagicButton);

        mPointButton = new AIDrawPaintToolItem(getContext());
        LinearLayout.LayoutParams pointButtonParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        pointButtonParams.leftMargin = DimenUtil.dpToPx(2);
        pointButtonParams.rightMargin = DimenUtil.dpToPx(2);
        pointButtonParams.gravity = Gravity.CENTER_VERTICAL;
        mPointButton.setLayoutParams(pointButtonParams);
        AICanvasToolConfig selectPointButtonConfig = getConfig("pen");
        mPointButton.setIcon(selectPointButtonConfig == null || TextUtils.isEmpty(
                selectPointButtonConfig.getToolIcon()) ?
                "brarelor_canvas_tool_smear.png" : selectPointButtonConfig.getToolIcon());
        mPointButton.bind(false);
        mPointButton.setOnClickListener(this);
        mLeftTool.addView(mPointButton);


        mEraserButton = new AIDrawPaintToolItem(getContext());
        LinearLayout.LayoutParams eraserButtonParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        eraserButtonParams.leftMargin = DimenUtil.dpToPx(2);
        eraserButtonParams.rightMargin = DimenUtil.dpToPx(4);
        eraserButtonParams.gravity = Gravity.CENTER_VERTICAL;
        mEraserButton.setLayoutParams(eraserButtonParams);
        AICanvasToolConfig selectEraserButtonConfig = getConfig("eraser");
        mEraserButton.setIcon(selectEraserButtonConfig == null || TextUtils.isEmpty(
                selectEraserButtonConfig.getToolIcon()) ?
                "brarelor_canvas_tool_eraes.png" : selectEraserButtonConfig.getToolIcon());

        mEraserButton.bind(false);
        mEraserButton.setOnClickListener(this);

        mLeftTool.addView(mEraserButton);

        mLeftTool.setBackgroundDrawable(
                ResourceUtil.getRoundRectDrawable(
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        ResourceUtil.getColor("OnPage_Bg_Grey")));


        mSeekView = new AICanvasSeekView(getContext());
        // The seek bar takes the screen width minus 172 dp; on a 1080 px screen where 172 dp is
        // 516 px, it is 564 px wide.
        int seekWidth = getContext().getResources().getDisplayMetrics().widthPixels - DimenUtil.dpToPx(172);
        mSeekView.setBackgroundDrawable(
                ResourceUtil.getRoundRectDrawable(
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        ResourceUtil.getColor("OnPage_Bg_Grey")));
        FrameLayout.LayoutParams seekViewLayoutParams = new LayoutParams(seekWidth, DimenUtil.dpToPx(44));
        seekViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(mSeekView, seekViewLayoutParams);

        mCheckBoxView = new AICheckBoxView(getContext());
        mCheckBoxView.setBackgroundDrawable(
                ResourceUtil.getRoundRectDrawable(
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                        ResourceUtil.getColor("OnPage_Bg_Grey")));
        // The seek view and the check box view share the right edge; after any onClickAction at
        // most one of them is visible.
        FrameLayout.LayoutParams checkBoxViewLayoutParams = new LayoutParams(DimenUtil.dpToPx(128), DimenUtil.dpToPx(44));
        checkBoxViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(mCheckBoxView, checkBoxViewLayoutParams);
        mCheckBoxView.setAICanvasToolItemClickListener(this);
        mCheckBoxView.setVisibility(View.GONE);
        mSeekView.setVisibility(View.GONE);

        // On release the listener gets action 6 with the progress in Arg1 and whether the pen is
        // selected in Arg2, so one bar serves both pen and eraser sizes.
        mSeekView.setOnProgressListener(new AICanvasDragSeekBar.OnProgressListener() {
            @Override
            public void onProgressUp(float progress) {
                if (mListener != null) {
                    ActionParams parmas = ActionParams.obtain();
                    parmas.put(ActionKey.Arg1, progress);
                    parmas.put(ActionKey.Arg2, mPointButton.isSelected());
                    mListener.OnItemAction(6,
                            parmas);
                    parmas.recycle();
                }
            }
        });

        // bind runs last so the item data can hide or re-icon the buttons built above.
        bind(itemData);
    }


    private void onClickAction(View v, boolean isActionBinding) {
        // Tapping the tool that is already selected returns early, and no action is sent.
        if (v == mMagicButton && mMagicButton.isSelected()
                || v == mPointButton && mPointButton.isSelected()
                || v == mEraserButton && mEraserButton.isSelected()) {
            return;
        }
        int action = -1;
        ActionParams parmas = ActionParams.obtain();
        // The check box view is hidden first; only the wand branch may show it again, and only in
        // elimination mode.
        mCheckBoxView.setVisibility(View.GONE);
        if (v == mMagicButton) {
            mMagicButton.bind(true);
            mPointButton.bind(false);
            mEraserButton.bind(false);
            mSeekView.setVisibility(View.GONE);
            if(mEliminateMode) {
                mCheckBoxView.setVisibility(View.VISIBLE);
            }
            // The wand action carries the portrait state in Arg1, the water state in Arg2 and
            // whether the call came from handleAction in Arg3.
            parmas.put(ActionKey.Arg1, mCheckBoxView.isSelectPortraitItem());
            parmas.put(ActionKey.Arg2, mCheckBoxView.isSelectWaterItem());
            parmas.put(ActionKey.Arg3, isActionBinding);
            action = 3;
            // Only user taps mark the tool as used; handleAction passes true and leaves the flag
            // unchanged.
            if (!isActionBinding) {
                mHasMagic = true;
            }
        } else if (v == mPointButton) {
            mMagicButton.bind(false);
            mPointButton.bind(true);
            mEraserButton.bind(false);
            // Pen and eraser both send the current seek progress in Arg1, so the current size
            // applies as soon as the tool is picked.
            parmas.put(ActionKey.Arg1, getProgress());
            mSeekView.setVisibility(View.VISIBLE);
            action = 4;
            if (!isActionBinding) {
                mHasPoint = true;
            }
        } else if (v == mEraserButton) {
            mMagicButton.bind(false);
            mPointButton.bind(false);
            mEraserButton.bind(true);
            parmas.put(ActionKey.Arg1, getProgress());

            mSeekView.setVisibility(View.VISIBLE);
            action = 5;
        }


        // For a view that is none of the three buttons, the check box view is still hidden and
        // action -1 goes out with empty params.
        if (mListener != null) {
            mListener.OnItemAction(action, parmas);

        }
        parmas.recycle();
    }


    /**
     * 更新图标
     */
    private void updateItem(AEPanelItemData draft, AIDrawPaintToolItem defineMagicButton) {
        // A non-empty pic URL replaces the icon with a remotely loaded image. In every case the
        // button becomes visible, which bind relies on to reveal only the listed tools.
        if (!TextUtils.isEmpty(draft.pic)) {
            RemoteImageHelper.loadImage(
                    getContext(),
                    defineMagicButton.getIconImage(),
                    draft.pic);
        }

        defineMagicButton.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean OnItemAction(int action, ActionParams params) {
        if (mListener != null) {

            // Actions coming up from the check box view are passed to the outer listener
            // unchanged, and its result is returned; without a listener the result is false.
            return mListener.OnItemAction(action, params);
        }
        return false;
    }

    /**
     * 外部调用，和当前上层的数据保持一致
     */
    public void applyCanvasState(@Nullable AICanvasState canvasState) {
        // A state for another edit type, or one without a config, is ignored. Only the button
        // bindings change here: the seek view and the check box view keep their visibility, and
        // the listener is not called.
        if (canvasState == null || canvasState.getType() != type) {
            return;
        }
        AICanvasToolConfig canvasToolConfig = canvasState.getConfig();
        if (canvasToolConfig == null) {
            return;
        }
        // A tool id other than pen, eraser or wand leaves the current selection as it is.
        if ("pen".equals(canvasToolConfig.getToolId())) {
            mMagicButton.bind(false);
            mPointButton.bind(true);
            mEraserButton.bind(false);
        } else if ("eraser".equals(canvasToolConfig.getToolId())) {
            mMagicButton.bind(false);
            mPointButton.bind(false);
            mEraserButton.bind(true);
        } else if ("wand".equals(canvasToolConfig.getToolId())) {
            mMagicButton.bind(true);
            mPointButton.bind(false);
            mEraserButton.bind(false);
        }
    }

    /**
     * 绑定上层数据
     */
    public void bind(@Nullable AEBottomItemData itemData) {
        if (itemData == null) {
            return;
        }
        List<AEPanelItemData> sizeList = itemData.sizeList;
        // A non-empty size list works as a whitelist: all three buttons are hidden, and updateItem
        // shows again only those whose id is wand, pen or eraser. A repeated id just loads its
        // icon again.
        if (sizeList != null && !sizeList.isEmpty()) {
            mMagicButton.setVisibility(View.GONE);
            mPointButton.setVisibility(View.GONE);
            mEraserButton.setVisibility(View.GONE);
            for (AEPanelItemData data : itemData.sizeList) {
                if ("wand".equals(data.id)) {
                    updateItem(data, mMagicButton);
                } else if ("pen".equals(data.id)) {
                    updateItem(data, mPointButton);
                } else if ("eraser".equals(data.id)) {
                    updateItem(data, mEraserButton);
                }
            }
        } else {
            // A missing or empty list shows all three buttons.
            mMagicButton.setVisibility(View.VISIBLE);
            mPointButton.setVisibility(View.VISIBLE);
            mEraserButton.setVisibility(View.VISIBLE);
        }
    }

    public void bindSelectedState(boolean selected) {
        mMagicButton.bindSelectedState(selected);
    }


    /**
     * During action 15 the listener is expected to put the config for the id in Arg1 into Arg2; if
     * it does not, null is returned.
     */
    public AICanvasToolConfig getConfig(String configId) {
        ActionParams parmas = ActionParams.obtain();
        if (mListener != null) {
            parmas.put(ActionKey.Arg1, configId);
            mListener.OnItemAction(15,
                    parmas);
            // The config is read before these params are recycled.
            AICanvasToolConfig config = (AICanvasToolConfig) parmas.get(ActionKey.Arg2);
            parmas.recycle();
            return config;
        }
        return null;
    }

    public String getConfigKey() {
        // Buttons are checked in wand, pen, eraser order, and wand is the answer when none is
        // selected.
        if (mMagicButton.isSelected()) {
            return "wand";
        } else if (mPointButton.isSelected()) {
            return "pen";
        } else if (mEraserButton.isSelected()) {
            return "eraser";
        }
        return "wand";
    }

    @Nullable
    public AICanvasState getCurrentCanvasState() {
        // Builds a new state from the selected tool's config and this toolbar's type; the config
        // is null if the listener does not answer action 15.
        ActionParams parmas = ActionParams.obtain();
        if (mListener != null) {
            parmas.put(ActionKey.Arg1, getConfigKey());
            mListener.OnItemAction(15, parmas);
            AICanvasToolConfig config = (AICanvasToolConfig) parmas.get(ActionKey.Arg2);
            parmas.recycle();
            AICanvasState canvasState = new AICanvasState();
            canvasState.setConfig(config);
            canvasState.setType(type);
            return canvasState;
        }
        parmas.recycle();
        return null;
    }

    /**
     * 拖动进度变化
     */
    public float getProgress() {
        return mSeekView.getProgress();
    }


    @Override
    public void onClick(View v) {
        //画笔相关的点击
        onClickAction(v, false);
    }


    @Override
    public boolean handleAction(int action, ActionParams params) {
        // Actions 1 and 2 go to the check box view, which rebinds an item and reports 16 or 17
        // back through OnItemAction. Actions 3 and 4 select the wand or the pen as a tap would,
        // but with isActionBinding true. Other actions are ignored, and the method returns false
        // in every case.
        switch (action) {
            case 1:
            case 2: {
                mCheckBoxView.update(action, params);

                break;
            }
            case 3: {
                mMagicButton.setSelectedState(false);
                onClickAction(mMagicButton, true);
                break;
            }
            case 4: {
                onClickAction(mPointButton, true);

                break;
            }

        }
        return false;
    }


    public boolean isSelectWater() {
        return mCheckBoxView.isSelectWaterItem();
    }


    public boolean isSelectHuman() {
        return mCheckBoxView.isSelectPortraitItem();
    }

    public boolean isSelectMagic() {
        return mMagicButton.isSelected();
    }


    public boolean isSelectPoint() {
        return mPointButton.isSelected();
    }


    public boolean isSelectEraser() {
        return mEraserButton.isSelected();
    }


    /**
     * 是否编辑过智能魔法棒
     */
    public boolean isHasMagic() {
        return mHasMagic;
    }


    /**
     * 是否编辑过画笔
     */
    public boolean isHasPoint() {
        return mHasPoint;
    }

    /**
     * Until this is set, taps and seek releases reach no one and config lookups return null.
     */
    public void setAICanvasToolItemActionListener(AICanvasToolItemActionListener listener) {
        mListener = listener;
    }


    /**
     * 外部调用水印状态，这里外部调用了就不会回调OnItemAction
     */
    public void updateWaterSelect(boolean isSelected) {
        mCheckBoxView.updateWaterSelect(isSelected);
    }

    /**
     * 是否是消除页面
     */
    public void setEliminate(boolean eliminate) {
        // Read only when the wand is next selected; changing it does not show or hide the check
        // box view right away.
        mEliminateMode = eliminate;
    }


    /**
     * 外部调用人像状态，这里外部调用了就不会回调OnItemAction
     */
    public void updatePortraitSelect(boolean isSelected) {
        mCheckBoxView.updatePortraitSelect(isSelected);
    }

    public void setType(AIStudioEditType type) {
        this.type = type;
    }
}
