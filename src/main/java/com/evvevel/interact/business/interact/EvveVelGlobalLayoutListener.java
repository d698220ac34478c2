/*
 * Turns changes in a view's visible window frame into soft-keyboard height events for the page
 * script. Each event goes through triggerJs under PAGE_KEY_BOARD as a JSON object with a height
 * field. onGlobalLayout compares each new frame with the one cached from the previous layout pass,
 * so the first pass only records a baseline. setAction supplies the host action that is asked for
 * extra view height.
 */
package com.evvevel.interact.business.interact;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;

import org.json.JSONObject;

public class EvveVelGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Holds the frame from the last layout pass and is reused rather than allocated on every pass.
     */
    private final Rect mGlobalRect = new Rect();

    private final EvveVelH5InteractView mInteractView;

    private IULiveAction mAction;

    public EvveVelGlobalLayoutListener(EvveVelH5InteractView interactView) {
        mInteractView = interactView;
    }

    /**
     * Any failure while building the JSON or calling into the page is caught and dropped, so a
     * layout pass never throws from here.
     */
    private void notifyGlobalChange(int totalHeight) {
        EvveVelLog.d("ULiveH5InteractView", "notify keyBoard " + totalHeight);
        try {
            JSONObject keyBoardObj = new JSONObject();
            keyBoardObj.put(IULiveInteractView.HEIGHT, totalHeight);
            String params = keyBoardObj.toString();
            mInteractView.triggerJs(IULiveInteractView.PAGE_KEY_BOARD, params);
        } catch (Exception e) {
        }
    }

    public void notifySoftKeyBoardHide() {
        notifyGlobalChange(0);
    }

    @Override
    public void onGlobalLayout() {
        // Read before the refresh below, so this is the previous pass's height; zero means there
        // is no baseline yet.
        int height = mGlobalRect.height();
        mInteractView.getWindowVisibleDisplayFrame(mGlobalRect);
        if (height == 0) {
            return;
        }
        // Example: a previous frame of 2000 px and a new one of 1200 px give 800, a shrink that is
        // read as the keyboard opening.
        int keyBoardHeight = height - mGlobalRect.height();
        // An unchanged frame says nothing about the keyboard, so no event is sent.
        if (keyBoardHeight == 0) {
            return;
        }
        JSONObject oobj = new JSONObject();
        if (keyBoardHeight > 0) {
            // ask the host for any extra view height to add to the keyboard height
            EvveVelParams.handleParam(mAction, 1093, oobj);
            int h = oobj.optInt("extraViewHeight", 0);
            notifyGlobalChange(keyBoardHeight + h);
        } else {
            // A grown frame reports height 0, the same signal notifySoftKeyBoardHide sends.
            notifyGlobalChange(0);
        }
    }
    public void setAction(IULiveAction mAction) {
        this.mAction = mAction;
    }
}
