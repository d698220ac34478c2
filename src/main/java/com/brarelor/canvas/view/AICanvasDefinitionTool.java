/*
 * Shows three definition levels (high, super and extreme) as buttons in a rounded grey strip and
 * keeps one of them marked as selected. Clicks, handleAction and applyCanvasState all mark the
 * chosen button by calling bind(true) on it and bind(false) on the other two. getConfigKey and
 * isSelectLevel read the choice back. The host listener hears about choices through action codes
 * 7, 8 and 9, and answers config lookups through action 15, with the key in Arg1 and the config
 * returned in Arg2. bind(item) narrows the visible buttons to the levels a remote item lists.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarelor.canvas.AICanvasToolConfig;
import com.brarelor.canvas.AIStudioEditType;
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener;
import com.brarelor.canvas.action.param.ActionKey;
import com.brarelor.canvas.action.param.ActionParams;
import com.brarelor.canvas.utils.AICanvasToolConfigHelper;
import com.brarelor.canvas.view.draw.state.AICanvasState;
import com.brarelor.cms.AEBottomItemData;
import com.brarelor.cms.AEPanelItemData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import ai.editor.stat.BrareLorStats;
import app.sysinfo.DimenUtil;
import avatar.RemoteImageHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AICanvasDefinitionTool extends LinearLayout implements View.OnClickListener {
    /**
     * Created in the field initializer, which runs after super(context), so getContext() is
     * already available here.
     */
    private LinearLayout mContainer = new LinearLayout(getContext());

    private AIDefinitionItemTool mHighButton, mSuperButton, mExtremeButton;

    private AICanvasToolItemActionListener mListener;

    /**
     * The edit type this panel stands for: applyCanvasState ignores states of any other type, and
     * getCurrentCanvasState stamps it on the states it builds.
     */
    private AIStudioEditType type;

    public AICanvasDefinitionTool(Context context, AEBottomItemData billboard) {
        super(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);

        int radius = DimenUtil.dpToPx(12f);
        mContainer.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey")));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        mContainer.setLayoutParams(params);

        addView(mContainer);

        mHighButton = new AIDefinitionItemTool(getContext());
        mHighButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(76f), DimenUtil.dpToPx(36f));
        params.leftMargin = DimenUtil.dpToPx(7f);
        params.rightMargin = DimenUtil.dpToPx(2f);
        params.topMargin = params.bottomMargin = DimenUtil.dpToPx(4f);
        params.gravity = Gravity.CENTER_VERTICAL;
        mHighButton.setLayoutParams(params);
        // mListener is still null while the constructor runs, so this returns null and the
        // built-in icon and title below are used.
        AICanvasToolConfig highConfig = getResolutionConfig(AICanvasToolConfigHelper.RESOLUTION_2X);
        mHighButton.setIcon(highConfig!=null && !TextUtils.isEmpty(highConfig.getToolIcon())?highConfig.getToolIcon():"brarelor_canvas_tool_definition_h.png");
        mHighButton.setTitle(highConfig!=null && !TextUtils.isEmpty(highConfig.getToolName())?highConfig.getToolName():"高清");
        // High starts out selected, and that default is also reported as a tab click on every
        // construction.
        mHighButton.bind(true);
        BrareLorStats.reportAiModifyTabClick("高清");
        mHighButton.setOnClickListener(this);

        mContainer.addView(mHighButton);

        mSuperButton = new AIDefinitionItemTool(getContext());
        mSuperButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(76f), DimenUtil.dpToPx(36f));
        params.leftMargin = DimenUtil.dpToPx(2f);
        params.rightMargin = DimenUtil.dpToPx(2f);
        params.topMargin = params.bottomMargin = DimenUtil.dpToPx(4f);
        params.gravity = Gravity.CENTER_VERTICAL;
        mSuperButton.setLayoutParams(params);
        AICanvasToolConfig superConfig = getResolutionConfig(AICanvasToolConfigHelper.RESOLUTION_3X);
        mSuperButton.setIcon(superConfig!=null && !TextUtils.isEmpty(superConfig.getToolIcon())?superConfig.getToolIcon():"brarelor_canvas_tool_definition_s.png");
        mSuperButton.setTitle(superConfig!=null && !TextUtils.isEmpty(superConfig.getToolName())?superConfig.getToolName():"超清");
        mSuperButton.bind(false);
        mSuperButton.setOnClickListener(this);
        mContainer.addView(mSuperButton);


        mExtremeButton = new AIDefinitionItemTool(getContext());
        mExtremeButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(76f), DimenUtil.dpToPx(36f));
        params.leftMargin = DimenUtil.dpToPx(2f);
        params.rightMargin = DimenUtil.dpToPx(7f);
        params.topMargin = params.bottomMargin = DimenUtil.dpToPx(4f);
        params.gravity = Gravity.CENTER_VERTICAL;
        mExtremeButton.setLayoutParams(params);
        AICanvasToolConfig extremeConfig = getResolutionConfig(AICanvasToolConfigHelper.RESOLUTION_4X);
        mExtremeButton.setIcon(extremeConfig!=null && !TextUtils.isEmpty(extremeConfig.getToolIcon())?extremeConfig.getToolIcon():"brarelor_canvas_tool_definition_e.png");
        mExtremeButton.setTitle(extremeConfig!=null && !TextUtils.isEmpty(extremeConfig.getToolName())?extremeConfig.getToolName():"极清");
        mExtremeButton.bind(false);
        mExtremeButton.setOnClickListener(this);
        mContainer.addView(mExtremeButton);
        // Applied last, once all three buttons exist, since bind changes their visibility.
        bind(billboard);
    }

    /**
     * Only non-empty remote values replace the icon and title, so a missing pic or title keeps the
     * built-in one. The button is shown either way.
     */
    private void updateItem(AEPanelItemData data, AIDefinitionItemTool tool) {
        if (!TextUtils.isEmpty(data.pic)) {
            RemoteImageHelper.loadImage(getContext(), tool.getIconImage(), data.pic);
        }
        if (!TextUtils.isEmpty(data.title)) {
            tool.setTitle(data.title);
        }
        tool.setVisibility(VISIBLE);
    }

    /**
     * Restores the selection from a saved state without notifying the listener. A null state, a
     * state of another type, a null config or an unknown tool id leaves the selection as it is.
     */
    public void applyCanvasState(@Nullable AICanvasState state) {
        if (state == null || state.getType() != type) {
            return;
        }

        AICanvasToolConfig config = state.getConfig();
        if (config != null) {
            if (AICanvasToolConfigHelper.RESOLUTION_2X.equals(config.getToolId())) {
                mHighButton.bind(true);
                mSuperButton.bind(false);
                mExtremeButton.bind(false);
            }else if (AICanvasToolConfigHelper.RESOLUTION_3X.equals(config.getToolId())) {
                mHighButton.bind(false);
                mSuperButton.bind(true);
                mExtremeButton.bind(false);
            }else if (AICanvasToolConfigHelper.RESOLUTION_4X.equals(config.getToolId())) {
                mHighButton.bind(false);
                mSuperButton.bind(false);
                mExtremeButton.bind(true);
            }
        }
    }

    /**
     * A null item changes nothing, and an empty or missing sizeList shows all three buttons.
     * Otherwise all three are hidden and only levels whose id appears are shown; for example, ids
     * "2x" and "4x" leave the super button hidden. The selection is not touched.
     */
    public void bind(@Nullable AEBottomItemData item) {
        if (item == null) return;
        List<AEPanelItemData> list = item.sizeList;
        if (list == null || list.isEmpty()) {
            mHighButton.setVisibility(VISIBLE);
            mSuperButton.setVisibility(VISIBLE);
            mExtremeButton.setVisibility(VISIBLE);
            return;
        }
        mHighButton.setVisibility(GONE);
        mSuperButton.setVisibility(GONE);
        mExtremeButton.setVisibility(GONE);
        for (AEPanelItemData data : list) {
            if (AICanvasToolConfigHelper.RESOLUTION_2X.equals(data.id)) {
                updateItem(data, mHighButton);
            } else if (AICanvasToolConfigHelper.RESOLUTION_3X.equals(data.id)) {
                updateItem(data, mSuperButton);
            } else if (AICanvasToolConfigHelper.RESOLUTION_4X.equals(data.id)) {
                updateItem(data, mExtremeButton);
            }
        }
    }

    /**
     * Reads the buttons' selected state in order and falls back to 2x when none reports selected.
     */
    public String getConfigKey(){
        if(mHighButton.isSelected()){
            return AICanvasToolConfigHelper.RESOLUTION_2X;
        }else if(mSuperButton.isSelected()){
            return AICanvasToolConfigHelper.RESOLUTION_3X;
        }else if(mExtremeButton.isSelected()){
            return AICanvasToolConfigHelper.RESOLUTION_4X;
        }else return AICanvasToolConfigHelper.RESOLUTION_2X;
    }

    /**
     * Asks the listener for the config of the current key and wraps it with this panel's type.
     * Returns null without a listener, and the config is null if the listener leaves Arg2 empty.
     */
    @Nullable
    public AICanvasState getCurrentCanvasState() {
        ActionParams params = ActionParams.obtain();
        if (mListener != null) {
            params.put(ActionKey.Arg1, getConfigKey());
            // 15: request the tool config for the key in Arg1, answered in Arg2
            mListener.OnItemAction(15, params);
            AICanvasToolConfig config = (AICanvasToolConfig) params.get(ActionKey.Arg2);
            AICanvasState state = new AICanvasState();
            state.setConfig(config);
            state.setType(type);
            return state;
        } else {
            params.recycle();
        }

        return null;
    }

    /**
     * Performs the same action 15 lookup for any key, returning null when no listener is set or
     * Arg2 is not filled.
     */
    public AICanvasToolConfig getResolutionConfig(String key){
        ActionParams params = ActionParams.obtain();
        if (mListener != null) {
            params.put(ActionKey.Arg1, key);
            mListener.OnItemAction(15, params);
            return (AICanvasToolConfig) params.get(ActionKey.Arg2);
        }
        return null;
    }

    /**
     * Action 18 carries a level code in Arg1, which must hold an Integer because it is unboxed
     * directly. The code selects the matching button and is forwarded to the listener even when it
     * is not 7, 8 or 9. The method returns true for every action.
     */
    public boolean handleAction(int action,@NotNull ActionParams params){
        if(action == 18){
            int config = (int) params.get(ActionKey.Arg1);
            // 7 = high, 8 = super, 9 = extreme definition
            if(config == 7){
                mHighButton.bind(true);
                mSuperButton.bind(false);
                mExtremeButton.bind(false);
            }else if(config == 8){
                mHighButton.bind(false);
                mSuperButton.bind(true);
                mExtremeButton.bind(false);
            }else if(config == 9){
                mHighButton.bind(false);
                mSuperButton.bind(false);
                mExtremeButton.bind(true);
            }
            if (mListener != null) mListener.OnItemAction(config, new ActionParams());
            return true;
        }
        return true;
    }

    /**
     * Returns the same 7, 8 or 9 codes that clicks send, defaulting to 7 when no button reports
     * selected.
     */
    public int isSelectLevel(){
        if(mHighButton.isSelected()){
            return 7;
        }else if(mSuperButton.isSelected()){
            return 8;
        }else if(mExtremeButton.isSelected()){
            return 9;
        }else return 7;
    }

    /**
     * Selects the clicked button, logs its tab label and passes its code to the listener with
     * empty params. For any other view the code stays 0 and is still sent.
     */
    @Override
    public void onClick(View v) {
        int action = 0;
        if (v == mHighButton) {
            mHighButton.bind(true);
            mSuperButton.bind(false);
            mExtremeButton.bind(false);
            BrareLorStats.reportAiModifyTabClick("高清");
            action = 7;
        } else if (v == mSuperButton) {
            mHighButton.bind(false);
            mSuperButton.bind(true);
            mExtremeButton.bind(false);
            BrareLorStats.reportAiModifyTabClick("超清");
            action = 8;
        } else if (v == mExtremeButton) {
            mHighButton.bind(false);
            mSuperButton.bind(false);
            mExtremeButton.bind(true);
            BrareLorStats.reportAiModifyTabClick("极清");
            action = 9;
        }
        if (mListener != null) mListener.OnItemAction(action, new ActionParams());
    }

    /**
     * Config lookups return null until this is set; the lookups in the constructor ran before it
     * could be.
     */
    public void setAICanvasToolItemActionListener(AICanvasToolItemActionListener listener) {
        mListener = listener;
    }

    public void setType(AIStudioEditType type) {
        this.type = type;
    }
}
