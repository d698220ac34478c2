/*
 * Horizontal title bar for the home screen, set below the status bar by top padding equal to the
 * status-bar height. The constructor builds every child once: a weighted title area holding a logo
 * and a text title, then search, tutorial, credit and close buttons. Their clicks go to listener
 * objects that read the bar's state back through package-level static accessors. bindTab then
 * chooses the visible children from the tab's type and remote config. While attached to a window
 * the bar listens for "as_home_category_changed" and keeps the latest category name for those
 * listeners.
 */
package com.talvovex.home;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountFacade;
import analytics.EventListener2;
import analytics.EventRegistry;
import pelreto.PelreTo;
import ai.cut.config.AsCreatorToolManager;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.talvovex.home.credit.ASHomeCreditView;
import com.talvovex.home.tab.TabItem;
import com.talvovex.home.tab.idea.IdeaTabInfo;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.ui.resource.ResourceUtil;

import action.ActionHandler;

public class ASHomeTitleBar extends LinearLayout implements EventListener2 {

    /**
     * Static, so it is computed once when the class loads and shared by all bars.
     */
    private static final int barHeight = DimenUtil.dpToPx(60);


    /**
     * Bar content height plus the status-bar height that the constructor uses as top padding,
     * giving the full vertical space the bar takes.
     */
    public static int getWholeHeight() {
        return barHeight + StatusBarHelper.getStatusBarHeight();
    }

    public ASHomeTitleBar(Context context, ActionHandler homeData) {
        super(context);
        this.homeData = homeData;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The top padding must stay equal to the status-bar term in getWholeHeight, or callers
        // that reserve that height will be off.
        setPadding(0,StatusBarHelper.getStatusBarHeight(),0,0);

        titleContainer = new FrameLayout(getContext());
        // Width 0 with weight 1 and MATCH_PARENT height makes the title area take whatever width
        // the fixed-size buttons on its right leave. LinearLayout measures weighted children last,
        // so a long title shrinks this area instead of pushing the buttons out.
        LayoutParams titleContainerLp = new LayoutParams(0, -1,1f);
        titleContainerLp.leftMargin = DimenUtil.dpToPx(20);
        addView(titleContainer, titleContainerLp);

        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleTextLp = new FrameLayout.LayoutParams(-2,-2);
        titleTextLp.gravity = Gravity.CENTER_VERTICAL;
        titleContainer.addView(titleText, titleTextLp);

        logoView = new ImageView(getContext());
        logoView.setAdjustViewBounds(true);
        // Logo and title text sit in the same FrameLayout, both centred vertically; bindTab keeps
        // only one visible for types 0, 1 and 3.
        FrameLayout.LayoutParams logoViewLp = new FrameLayout.LayoutParams(-2,DimenUtil.dpToPx(24));
        logoViewLp.gravity = Gravity.CENTER_VERTICAL;
        titleContainer.addView(logoView, logoViewLp);

        searchView = new ImageView(getContext());
        // Search is only turned on by bindTab for type 0, and nothing in this class makes the
        // tutorial or close views visible.
        searchView.setVisibility(GONE);
        searchView.setPadding(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        LayoutParams searchViewLp = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        searchViewLp.rightMargin = DimenUtil.dpToPx(12);
        addView(searchView, searchViewLp);

        tutorialView = new TextView(getContext());
        tutorialView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tutorialView.setGravity(Gravity.CENTER);
        tutorialView.setTypeface(Typeface.DEFAULT_BOLD);
        tutorialView.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        tutorialView.setCompoundDrawablePadding(DimenUtil.dpToPx(4));
        tutorialView.setMinHeight(DimenUtil.dpToPx(32));
        tutorialView.setText("教程");
        tutorialView.setVisibility(GONE);
        LayoutParams tutorialViewLp = new LayoutParams(-2, -2);
        tutorialViewLp.rightMargin = DimenUtil.dpToPx(12);
        addView(tutorialView, tutorialViewLp);

        // The credit view is the only right-side control visible from the start.
        creditView = new ASHomeCreditView(getContext());
        LayoutParams creditViewLp = new LayoutParams(-2,DimenUtil.dpToPx(32));
        creditViewLp.rightMargin = DimenUtil.dpToPx(12);
        addView(creditView, creditViewLp);

        // The score is seeded once from ASCreditManager's total for the current account uid; this
        // class never updates it later.
        creditView.setScore(ASCreditManager.INSTANCE.getTotalAmount(AccountFacade.instance.getUid()),false);

        closeView = new ImageView(getContext());
        closeView.setPadding(DimenUtil.dpToPx(6), DimenUtil.dpToPx(4),DimenUtil.dpToPx(6), DimenUtil.dpToPx(4));
        closeView.setVisibility(GONE);
        LayoutParams closeViewLp = new LayoutParams(DimenUtil.dpToPx(36),DimenUtil.dpToPx(32));
        closeViewLp.rightMargin = DimenUtil.dpToPx(20);
        addView(closeView, closeViewLp);



        // Each listener receives this bar and reads tab, category, homeData or the close listener
        // through the static accessors when clicked. That way values set after construction by
        // bindTab, setCloseListener or category events are seen.
        searchView.setOnClickListener((new SearchClickListener(this)));
        tutorialView.setOnClickListener((new TemplateTopClickListener(this)));
        creditView.setOnClickListener((new TokenClickListener(this)));
        closeView.setOnClickListener((new EditClickListener(this)));


        // Colours and tints are looked up by theme name once, here; nothing in this class
        // reapplies them afterwards.
        titleText.setTextColor(ResourceUtil.getColor("Icon_Black"));
        logoView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_home_logo_zao, "Icon_Black"));
        searchView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_search_search_24, "Icon_Black"));
        tutorialView.setTextColor(ResourceUtil.getColor("Text_Black"));
        Drawable drawable = ResourceUtil.getTintedDrawableByName("icon_tutorial_24.png", "Text_Black");
        // setCompoundDrawables draws with the drawable's own bounds, so the 16dp square must be
        // set before the call. A null from the lookup is passed through and simply leaves no left
        // icon.
        if (drawable != null) {
            drawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        }
        tutorialView.setCompoundDrawables(drawable, null, null, null);
        // Tutorial and close share the same grey rounded background with 8dp on all four corners.
        tutorialView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ResourceUtil.getColor("Button_Grey")));
        closeView.setImageDrawable(ResourceUtil.getTintedDrawableByName("icon_close_24.png", "Icon_Black"));
        closeView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8),DimenUtil.dpToPx(8),DimenUtil.dpToPx(8),DimenUtil.dpToPx(8), ResourceUtil.getColor("Button_Grey")));
    }

    /**
     * Taken in the constructor and never used by the bar itself; it only leaves through
     * getHomeData.
     */
    private ActionHandler homeData;
    /**
     * Null until bindTab runs, so getTab returns null before that.
     */
    private TabItem tab;
    private FrameLayout titleContainer;
    private TextView titleText;
    private ImageView logoView;
    private ImageView searchView;
    private TextView tutorialView;
    private ASHomeCreditView creditView;
    private ImageView closeView;

    /** 点击关闭 */
    private View.OnClickListener closeListener;

    /** For the bar's click listeners (EditClickListener, TokenClickListener, TemplateTopClickListener ...). */
    static TabItem getTab(ASHomeTitleBar bar) {
        return bar.tab;
    }

    /**
     * Null until the first category event with a non-null payload arrives.
     */
    static String getCategory(ASHomeTitleBar bar) {
        return bar.category;
    }

    static ActionHandler getHomeData(ASHomeTitleBar bar) {
        return bar.homeData;
    }

    static View.OnClickListener getCloseListener(ASHomeTitleBar bar) {
        return bar.closeListener;
    }

    /**
     * Stored rather than set on closeView, whose own click handler is EditClickListener; this
     * listener is only reachable through getCloseListener.
     */
    public void setCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    private String category ;


    /**
     * Switches child visibility on tab.getType(). For example, type 0 with both config flags at
     * their defaults shows the logo and search and hides the title text. Types 1 and 3 show the
     * logo or the title with no search. Types 2 and 4 hide everything in the title area.
     */
    public void bindTab(int position, TabItem tab) {
        this.tab = tab;
        switch (tab.getType()) {
            case 1:
            case 3:
                // Both lines read the same flag, so exactly one of logo and title is visible; the
                // default of true shows the logo.
                logoView.setVisibility(PelreTo.getBoolean("cms_zone_top_show_icon", true) ? VISIBLE: GONE);
                titleText.setVisibility(PelreTo.getBoolean("cms_zone_top_show_icon", true) ? GONE : VISIBLE);
                // The creator tool manager's title wins when it is not blank; otherwise the tab's
                // own title is used.
                titleText.setText(StringUtils2.isNotBlank(AsCreatorToolManager.getInstance().getTabTitle()) ? AsCreatorToolManager.getInstance().getTabTitle() : tab.getTitle());
                searchView.setVisibility(GONE);
                tutorialView.setVisibility(GONE);
                break;
            case 0:
                logoView.setVisibility(PelreTo.getBoolean("cms_zone_top_show_icon", true) ? VISIBLE: GONE);
                titleText.setVisibility(PelreTo.getBoolean("cms_zone_top_show_icon", true) ? GONE : VISIBLE);
                titleText.setText(tab.getTitle());
                // Search shows only when the config value equals 1, which is also the default; 0
                // or 2 hides it.
                searchView.setVisibility(PelreTo.getInt("ai_studio_search_enable", 1) == 1 ? VISIBLE:GONE);
                tutorialView.setVisibility(GONE);
                break;
            case 2:
            case 4:
                // The weighted title area stays in place but is empty, keeping the right-side
                // buttons where they were.
                logoView.setVisibility(GONE);
                titleText.setVisibility(GONE);
                titleText.setText(tab.getTitle());
                searchView.setVisibility( GONE);
                tutorialView.setVisibility(GONE);
                break;
            // An unknown type changes nothing, so views keep whatever the previous bindTab left.
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering on attach and removing on detach must stay paired, so the registry does not
        // keep updating, or holding, a bar that is off screen.
        EventRegistry.instance.addListener("as_home_category_changed", (EventListener2) this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventRegistry.instance.removeListener("as_home_category_changed", this);
    }

    @Override
    public void onEvent(@NonNull String s, @Nullable Object o) {
        if ("as_home_category_changed".equals(s)) {
            if (o != null) {
                // The payload is cast to IdeaTabInfo, so any other non-null type sent under this
                // name throws ClassCastException. A null payload keeps the previous category.
                this.category = ((IdeaTabInfo) o).getTabName();
            }
        }

    }

}
