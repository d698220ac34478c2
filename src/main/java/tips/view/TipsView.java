/*
 * Contract for a tip view: bind a TipsItem, expose the Android View and optional FrameLayout
 * params, report events to a TipsListener and dismissals to a DisplayControl, and accept placement
 * bounds with limits.
 */
package tips.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tipsmodel.TipsItem;

public interface TipsView {

    void bindData(final TipsItem tipsItem);

    @NonNull
    View getView();

    @Nullable
    FrameLayout.LayoutParams getViewLayoutParam();

    interface TipsListener {
        void onTipEvent(final TipsItem tipsItem, final String event);
    }
    void setDisplayControl(final DisplayControl displayControl);
    void setListener(final TipsListener listener);
    void setBounds(int top, int right, int bottom,
                   int left, int topLimit, int rightLimit);
}
