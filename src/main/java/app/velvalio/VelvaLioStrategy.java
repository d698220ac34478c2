/*
 * Base class for the panel modes. The constructor fetches the panel's buttons, layouts, labels and
 * slider from the given view once and keeps them in protected fields. Each subclass's applyMode
 * then sets their visibility and state. Callers build a strategy for a view and call applyMode
 * with a mode value whose meaning depends on the subclass.
 */
package app.velvalio;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.velvalio.SliderView;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.TextView;

public abstract class VelvaLioStrategy {
    protected VelvaLioView velvaLioView;
    protected Button previousCursorButton;
    protected Button nextCursorButton;
    protected Button clipboardButton;
    protected Button longtextButton;
    protected ViewGroup funButtonLayout;
    protected ViewGroup webButtonLayout;
    protected LinearLayout noinputKeywordLeftLayout;
    protected LinearLayout inputKeywordLeftLayout;
    protected LinearLayout keywordRightLayout;
    protected FrameLayout velvaLioImproveLayout;
    protected LinearLayout verticalSearchLayout;
    protected LinearLayout inputAssociationLayout;
    protected TextView keywordWap;
    protected TextView keywordCom;
    protected SliderView slideView;

    /**
     * With a null view every field stays null, so only a subclass whose applyMode touches no
     * field, such as NoneStrategy, works then.
     */
    public VelvaLioStrategy(VelvaLioView view) {
        velvaLioView = view;
        if (view != null) {
            // References are taken only once, here. Views the panel hands out later through these
            // getters are not picked up.
            previousCursorButton = view.getPreviousCursorButton();
            nextCursorButton = velvaLioView.getNextCursorButton();
            clipboardButton = velvaLioView.getClipboardButton();
            longtextButton = velvaLioView.getLongtextButton();
            funButtonLayout = velvaLioView.getFunButtonLayout();
            webButtonLayout = velvaLioView.getWebButtonLayout();
            noinputKeywordLeftLayout = velvaLioView.getNoinputKeywordLeftLayout();
            inputKeywordLeftLayout = velvaLioView.getInputKeywordLeftLayout();
            keywordRightLayout = velvaLioView.getKeywordRightLayout();
            velvaLioImproveLayout = velvaLioView.getVelvaLioImproveLayout();
            verticalSearchLayout = velvaLioView.getVerticalSearchLayout();
            inputAssociationLayout = velvaLioView.getInputAssociationLayout();
            keywordWap = velvaLioView.getKeywordWap();
            keywordCom = velvaLioView.getKeywordCom();
            slideView = velvaLioView.getSlideView();
        }
    }

    /**
     * Each subclass interprets the mode in its own way, and several ignore it.
     */
    public abstract void applyMode(int mode);
}
