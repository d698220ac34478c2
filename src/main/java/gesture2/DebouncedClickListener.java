/*
 * Passes a click on to onDebouncedClick only when more than 800 ms have gone by since the last
 * click that was passed on, and drops quicker repeats.
 */
package gesture2;

import android.view.View;

//有安全时间的点击
public abstract class DebouncedClickListener implements View.OnClickListener
{
    /**
     * Starts at zero, so the first click always passes the 800 ms check.
     */
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        //0.8秒内，不执行
        if (Math.abs(currentTime - lastClickTime) > 800) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
    /**
     * 真正的点击处理
     * @param v 被点击的视图
     */
    protected abstract void onDebouncedClick(View v);
}
