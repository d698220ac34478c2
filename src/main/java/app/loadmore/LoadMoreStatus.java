/*
 * Keeps a numeric load-more state and maps it onto the visibility of a footer's loading, failure
 * and end views through a BaseViewHolder. Callers set the state with setState and then call
 * applyState on the footer holder; the state is not applied until applyState runs. Each of the
 * four known states shows at most one of the three views and hides the others.
 */
package app.loadmore;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.bririlin.browser.R;

public abstract class LoadMoreStatus {

    /**
     * States are 1 default, 2 loading, 3 failed and 4 ended; a new instance starts at 1, with all
     * three views hidden.
     */
    private int state = 1;

    /**
     * Any state outside 1 to 4 matches no case, so the holder's views keep whatever visibility
     * they already had.
     */
    public void applyState(BaseViewHolder holder) {
        switch (state) {
            // 默认
            case 1: {
                holder.setVisible(R.id.load_more_loading_view, false);
                holder.setVisible(R.id.load_more_load_fail_view, false);
                // The end view is only shown or hidden when its id is non-zero; this same guard
                // appears in every case.
                if (R.id.load_more_load_end_view != 0) {
                    holder.setVisible(R.id.load_more_load_end_view, false);
                }
            }
            break;
            // 加载中
            case 2: {
                holder.setVisible(R.id.load_more_loading_view, true);
                holder.setVisible(R.id.load_more_load_fail_view, false);
                if (R.id.load_more_load_end_view != 0) {
                    holder.setVisible(R.id.load_more_load_end_view, false);
                }
            }
            break;
            // 加载失败
            case 3: {
                holder.setVisible(R.id.load_more_loading_view, false);
                holder.setVisible(R.id.load_more_load_fail_view, true);
                if (R.id.load_more_load_end_view != 0) {
                    holder.setVisible(R.id.load_more_load_end_view, false);
                }
            }
            break;
            // 加载结束
            case 4: {
                holder.setVisible(R.id.load_more_loading_view, false);
                holder.setVisible(R.id.load_more_load_fail_view, false);
                if (R.id.load_more_load_end_view != 0) {
                    holder.setVisible(R.id.load_more_load_end_view, true);
                }
            }
            break;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
