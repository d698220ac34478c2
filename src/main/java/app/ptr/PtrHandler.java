package app.ptr;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Interface define the refresh process
 */
public interface PtrHandler extends in.srain.cube.views.ptr.PtrHandler {


    /**
     * when refresh begin
     *
     * @param frame
     */
    void onRefreshBegin(final PtrFrameLayout frame);


    /**
     * To check content view is in the state that can be refreshed.
     * If there are any scroll able view in content view, check weather
     * scroll able view can scroll up. if true return false, else return true. If scroll able view is a AdapterView only
     * check getFirstVisiblePosition() ==0 && getChildAt(0).getTop() >= getChildAt(0).getPaddingTop()
     *
     * @param frame
     * @param content view of view in PtrFrameLayout
     * @param header view of view added to PtrFrameLayout
     */
    boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);
}
