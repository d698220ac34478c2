/*
 * Lays out two 64 by 44 dp check items side by side, the first titled 水印 and the second 人像, and
 * turns taps on them into listener actions. A tap does not change an item: onClick sends action 1
 * or 2 with the negated current state and leaves the decision to the listener. The chosen state
 * comes back through update, which rebinds the matching item and reports it again as action 16 or
 * 17. updateWaterSelect and updatePortraitSelect rebind without any callback.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener;
import com.brarelor.canvas.action.param.ActionKey;
import com.brarelor.canvas.action.param.ActionParams;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class AICheckBoxView extends LinearLayout implements View.OnClickListener {

    private AICheckBoxItemTool mWaterItem;
    private AICheckBoxItemTool mPortraitItem;

    private AICanvasToolItemActionListener mListener;

    public AICheckBoxView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    private void initView() {
        mWaterItem = new AICheckBoxItemTool(getContext());
        LinearLayout.LayoutParams waterItemLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64),
                DimenUtil.dpToPx(44));
        waterItemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mWaterItem.setGravity(Gravity.CENTER);
        mWaterItem.setOnClickListener(this);
        addView(mWaterItem, waterItemLayoutParams);
        mWaterItem.setCheckTitle("水印");


        mPortraitItem = new AICheckBoxItemTool(getContext());
        LinearLayout.LayoutParams portraitItemLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64),
                DimenUtil.dpToPx(44));
        portraitItemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        mPortraitItem.setGravity(Gravity.CENTER);
        mPortraitItem.setOnClickListener(this);
        addView(mPortraitItem, portraitItemLayoutParams);
        mPortraitItem.setCheckTitle("人像");

    }


    boolean isSelectPortraitItem() {
        return mPortraitItem.isSelectItem();
    }


    boolean isSelectWaterItem() {
        return mWaterItem.isSelectItem();
    }


    @Override
    public void onClick(View view) {
        // If the clicked view is neither item, action stays 0 and the params are sent without
        // Arg1.
        int action = 0;
        ActionParams parmas = ActionParams.obtain();
        if (view == mWaterItem) {
            action = 1;
            // Arg1 holds the requested state: with the water item unselected, isSelectWaterItem
            // returns false and Arg1 becomes true.
            parmas.put(ActionKey.Arg1, !isSelectWaterItem());

        } else if (view == mPortraitItem) {
            action = 2;
            parmas.put(ActionKey.Arg1, !isSelectPortraitItem());
        }
        if (mListener != null) {
            mListener.OnItemAction(action, parmas);
        }
        // The params come from obtain and are recycled right after the call, so a listener must
        // read them inside OnItemAction and not keep them.
        parmas.recycle();
    }


    public void setAICanvasToolItemClickListener(AICanvasToolItemActionListener listener) {
        mListener = listener;

    }

    public void update(int action, ActionParams params) {
        if (params == null) {
            return;
        }
        // Arg1 is cast and unboxed to boolean, so callers must put a Boolean there.
        boolean select = (boolean) params.get(ActionKey.Arg1);
        // Only action 2 reaches the portrait item; every other action, including 1, rebinds the
        // water item and reports 16.
        if (action == 2) {
            mPortraitItem.bind(select);
            if (mListener != null) {
                mListener.OnItemAction(17, params);
            }
        } else {
            mWaterItem.bind(select);
            if (mListener != null) {
                mListener.OnItemAction(16, params);
            }
        }
    }

    /**
     * 外部调用，更新水印状态
     * <p>
     * 这里外部调用了就不会回调OnItemAction
     */
    public void updateWaterSelect(boolean select) {
        mWaterItem.bind(select);
    }


    /**
     * 外部调用，更新人像状态
     * <p>
     * 这里外部调用了就不会回调OnItemAction
     */
    public void updatePortraitSelect(boolean select) {
        mPortraitItem.bind(select);

    }


}
