package com.alrivik.feature.velvalio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.Button;
import com.alrivik.ui.widget.TextView;

import java.util.List;

import app.velvalio.AssociationStrategy;
import app.velvalio.ClipboardStrategy;
import app.velvalio.FunButtonStrategy;
import app.velvalio.KeywordStrategy;
import app.velvalio.NoneStrategy;
import app.velvalio.VelvaLioStrategy;
import app.velvalio.VerticalSearchStrategy;

/**
 * The input enhance bar shown above the keyboard on the search page. It holds every layout the
 * display strategies switch between (web/function buttons, the url keyword row, the vertical search
 * row and the input association row); setStrategy picks the strategy that decides which of them
 * show. The views are built in code.
 */
public class VelvaLioView extends LinearLayout {

    /** Told when the bar's height changes. */
    public interface Callback {
        void onVelvaLioHeightChanged(int height);
    }

    private static final int BAR_HEIGHT_DP = 44;

    private final Button previousCursorButton;
    private final Button nextCursorButton;
    private final Button clipboardButton;
    private final Button longtextButton;
    private final LinearLayout funButtonLayout;
    private final LinearLayout webButtonLayout;
    private final LinearLayout noinputKeywordLeftLayout;
    private final LinearLayout inputKeywordLeftLayout;
    private final LinearLayout keywordRightLayout;
    private final FrameLayout velvaLioImproveLayout;
    private final LinearLayout verticalSearchLayout;
    private final LinearLayout verticalSearchItems;
    private final LinearLayout inputAssociationLayout;
    private final TextView keywordWap;
    private final TextView keywordCom;
    private final TextView verticalSearchTitle;
    private final SliderView slideView;

    protected final VelvaLioStrategy mNoneStrategy;
    /** The url input strategy: the keyword row (mode 0 "www.", 1 ".com", 2 neither). */
    protected final VelvaLioStrategy mUrlStrategy;
    protected final VelvaLioStrategy mAssociationStrategy;
    protected final VelvaLioStrategy mVerticalSearchStrategy;
    protected final VelvaLioStrategy mClipboardStrategy;
    protected final VelvaLioStrategy mFunButtonStrategy;

    private VelvaLioStrategy currentState;
    private Callback callback;

    public VelvaLioView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int barHeight = ResourceUtil.dpToPxI(BAR_HEIGHT_DP);

        funButtonLayout = row(context);
        previousCursorButton = button(context, "<", funButtonLayout);
        nextCursorButton = button(context, ">", funButtonLayout);
        clipboardButton = button(context, "Paste", funButtonLayout);
        longtextButton = button(context, "Long text", funButtonLayout);
        addView(funButtonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        webButtonLayout = row(context);
        addView(webButtonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        velvaLioImproveLayout = new FrameLayout(context);
        LinearLayout keywordRow = row(context);
        noinputKeywordLeftLayout = row(context);
        inputKeywordLeftLayout = row(context);
        keywordRow.addView(noinputKeywordLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        keywordRow.addView(inputKeywordLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        slideView = new SliderView(context);
        keywordRow.addView(slideView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        keywordRightLayout = row(context);
        keywordWap = text(context, "www.", noinputKeywordLeftLayout);
        keywordCom = text(context, ".com", keywordRightLayout);
        keywordRow.addView(keywordRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        velvaLioImproveLayout.addView(keywordRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight));
        addView(velvaLioImproveLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        verticalSearchLayout = row(context);
        verticalSearchTitle = text(context, "", verticalSearchLayout);
        verticalSearchItems = row(context);
        verticalSearchLayout.addView(verticalSearchItems, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(verticalSearchLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        inputAssociationLayout = row(context);
        addView(inputAssociationLayout, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));

        for (View child : new View[]{funButtonLayout, webButtonLayout, velvaLioImproveLayout, verticalSearchLayout,
                inputAssociationLayout}) {
            child.setVisibility(GONE);
        }

        mNoneStrategy = new NoneStrategy(this);
        mUrlStrategy = new KeywordStrategy(this);
        mAssociationStrategy = new AssociationStrategy(this);
        mVerticalSearchStrategy = new VerticalSearchStrategy(this);
        mClipboardStrategy = new ClipboardStrategy(this);
        mFunButtonStrategy = new FunButtonStrategy(this);
        currentState = mNoneStrategy;
        onThemeChanged();
    }

    private static LinearLayout row(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        return layout;
    }

    private static Button button(Context context, String label, ViewGroup parent) {
        Button button = new Button(context);
        button.setText(label);
        button.setAllCaps(false);
        parent.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    private static TextView text(Context context, String label, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        int padding = ResourceUtil.dpToPxI(12);
        view.setPadding(padding, 0, padding, 0);
        parent.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Makes strategy the current one and lets it lay the bar out for mode. */
    public void setStrategy(VelvaLioStrategy strategy, int mode) {
        currentState = strategy == null ? mNoneStrategy : strategy;
        currentState.applyMode(mode);
    }

    public VelvaLioStrategy getCurrentState() {
        return currentState;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The callback, or one that ignores height changes when none is set. */
    public Callback getCallback() {
        Callback cb = callback;
        return cb != null ? cb : height -> { };
    }

    /** The bar's height: its measured height once laid out, otherwise the height of one row. */
    public int getVelvaLioHeight() {
        int measured = getMeasuredHeight();
        return measured > 0 ? measured : ResourceUtil.dpToPxI(BAR_HEIGHT_DP);
    }

    /** The height of the url keyword row. */
    public float getVelvaLioImproveHeight() {
        return ResourceUtil.dpToPxI(BAR_HEIGHT_DP);
    }

    /** Shows data as the input association row, one tappable-looking word per entry. */
    public void setInputAssociationData(List<String> data) {
        inputAssociationLayout.removeAllViews();
        if (data != null) {
            for (String word : data) {
                text(getContext(), word, inputAssociationLayout);
            }
        }
        onThemeChanged();
    }

    /** Shows datas as the categories of the vertical search row, after its title. */
    public void setVerticalSearchCategorys(List<String> datas) {
        verticalSearchItems.removeAllViews();
        if (datas != null) {
            for (String category : datas) {
                text(getContext(), category, verticalSearchItems);
            }
        }
        onThemeChanged();
    }

    /** Re-reads the theme colours for the bar and its texts. */
    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        int textColor = ResourceUtil.getColor("Text_Black");
        for (TextView view : new TextView[]{keywordWap, keywordCom, verticalSearchTitle}) {
            view.setTextColor(textColor);
        }
        for (ViewGroup group : new ViewGroup[]{inputAssociationLayout, verticalSearchItems}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof android.widget.TextView) {
                    ((android.widget.TextView) child).setTextColor(textColor);
                }
            }
        }
        for (Button button : new Button[]{previousCursorButton, nextCursorButton, clipboardButton, longtextButton}) {
            button.setTextColor(textColor);
        }
    }

    public Button getPreviousCursorButton() {
        return previousCursorButton;
    }

    public Button getNextCursorButton() {
        return nextCursorButton;
    }

    public Button getClipboardButton() {
        return clipboardButton;
    }

    public Button getLongtextButton() {
        return longtextButton;
    }

    public ViewGroup getFunButtonLayout() {
        return funButtonLayout;
    }

    public ViewGroup getWebButtonLayout() {
        return webButtonLayout;
    }

    public LinearLayout getNoinputKeywordLeftLayout() {
        return noinputKeywordLeftLayout;
    }

    public LinearLayout getInputKeywordLeftLayout() {
        return inputKeywordLeftLayout;
    }

    public LinearLayout getKeywordRightLayout() {
        return keywordRightLayout;
    }

    public FrameLayout getVelvaLioImproveLayout() {
        return velvaLioImproveLayout;
    }

    public LinearLayout getVerticalSearchLayout() {
        return verticalSearchLayout;
    }

    public LinearLayout getInputAssociationLayout() {
        return inputAssociationLayout;
    }

    public TextView getKeywordWap() {
        return keywordWap;
    }

    public TextView getKeywordCom() {
        return keywordCom;
    }

    public TextView getVerticalSearchTitle() {
        return verticalSearchTitle;
    }

    public SliderView getSlideView() {
        return slideView;
    }
}
