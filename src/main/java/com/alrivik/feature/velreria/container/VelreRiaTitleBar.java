/*
 * Builds, in code, a 50dp title bar for VelreRia content. It has a back button on the left that
 * starts hidden, a bold one-line title, a rounded two-button group (more and close) on the right,
 * and a progress bar. The constructor creates the child views, then calls updateUI, which styles
 * them according to Config.mode. onScrollChanged stores the scroll offset and reruns updateUI, so
 * suspend mode and dark float mode blend between a transparent bar with white icons and an opaque
 * white bar with default icons. Button clicks are routed by view id to the presenter given to
 * setPresenter, and do nothing until one is set.
 */
package com.alrivik.feature.velreria.container;

import presenter.BasePresenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.webprogressbar.ProgressBar;

import app.sysinfo.DimenUtil;

public class VelreRiaTitleBar extends RelativeLayout implements View.OnClickListener, VelreRiaTitleBarContract.View
{
    /**
     * Mode values are compared with String.equals and a string switch: hold-row keeps an opaque
     * white bar, suspend starts transparent and turns opaque as content scrolls, and float keeps
     * the bar itself transparent.
     */
    public static final String MODE_HOLD_ROW = "1";
    public static final String MODE_SUSPEND = "2";
    public static final String MODE_FLOAT = "3";

    /**
     * Display options, read on construction and by setConfig; equals and hashCode compare all
     * three fields and treat two null modes as equal.
     */
    public static class Config
    {
        public String mode;
        public boolean showBackIcon;
        public boolean darkMode;

        public Config(String mode, boolean showBackIcon, boolean darkMode)
        {
            this.mode = mode;
            this.showBackIcon = showBackIcon;
            this.darkMode = darkMode;
        }

        /**
         * Shortcut that allows the back icon and turns dark mode off.
         */
        public static Config withMode(String mode)
        {
            return new Config(mode, true, false);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Config config = (Config) o;
            if (showBackIcon != config.showBackIcon) return false;
            if (darkMode != config.darkMode) return false;
            return null != mode ? mode.equals(config.mode) : null == config.mode;
        }

        @Override
        public int hashCode()
        {
            int result = null != mode ? mode.hashCode() : 0;
            result = 31 * result + (showBackIcon ? 1 : 0);
            result = 31 * result + (darkMode ? 1 : 0);
            return result;
        }
    }

    private LinearLayout mLeftMenuView;
    private TextView mTitleTextView;
    private LinearLayout mRightMenuView;
    private VelreRiaTitleBarPresenter mPresenter;
    private Config mConfig;
    private ProgressBar mProgressBar;
    /**
     * Last offset passed to onScrollChanged; suspendMode and floatMode compare it with
     * mTitleBarHeight to choose and blend their styling.
     */
    private int mScrollY;

    private ImageView mBackImageView;
    private ImageView mMoreImageView;
    private ImageView mCloseImageView;

    /**
     * Alphas of the right group's gray background: 0.1 over a transparent bar, 0.05 over an opaque
     * one, with values between these while scrolling.
     */
    private static final float SUSPEND_BG_ALPHA = 0.1f;
    private static final float HOLD_ROW_BG_ALPHA = 0.05f;

    /**
     * Ids set on the child views; onClick dispatches on the three button ids, and the title is
     * laid out RIGHT_OF the left-menu id.
     */
    private final int VIEW_ID_BACK_BTN = 1;
    private final int VIEW_ID_LEFT_MENU = 2;
    private final int VIEW_ID_MORE_BTN = 3;
    private final int VIEW_ID_CLOSE_BTN = 4;

    /**
     * Each right-hand button cell is half of mRightViewWidth, so 38dp by 32dp, with a 24dp icon
     * centred in it.
     */
    private final int mRightImageWidth = DimenUtil.dpToPx(24.0f);
    private int mRightImageHeight = DimenUtil.dpToPx(24.0f);
    private int mRightViewHeight = DimenUtil.dpToPx(32.0f);
    private int mRightViewWidth = DimenUtil.dpToPx(76.0f);

    /**
     * Fixed bar height, which is also the scroll distance over which suspend and dark float modes
     * fade to the opaque styling.
     */
    private int mTitleBarHeight = DimenUtil.dpToPx(50.0f);
    private VelreRiaInfo mVelreRiaInfo;

    public VelreRiaTitleBar(Context context)
    {
        // Placeholder info with empty strings; the title stays blank until setVelreRiaInfo or
        // setTitle is called.
        this(context, new VelreRiaInfo("", "", "", "", 2), Config.withMode(MODE_HOLD_ROW));
    }

    /**
     * init must run before updateUI, because the mode methods use mTitleTextView, mRightMenuView
     * and mProgressBar without null checks.
     */
    public VelreRiaTitleBar(Context context, VelreRiaInfo info, Config config)
    {
        super(context);
        mVelreRiaInfo = info;
        mConfig = config;
        setPadding(10, 0, 10, 0);
        init();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTitleBarHeight));
        updateUI();
    }

    /**
     * Restores the untinted icons, used whenever the bar behind them is light.
     */
    private void changeImageViewToDefault()
    {
        if (mBackImageView != null)
            mBackImageView.setImageDrawable(ResourceUtil.getDrawable("velreria_back.svg"));

        if (mMoreImageView != null)
            mMoreImageView.setImageDrawable(ResourceUtil.getDrawable("more.svg"));

        if (mCloseImageView != null)
            mCloseImageView.setImageDrawable(ResourceUtil.getDrawable("cancel.svg"));
    }

    /**
     * Tints all three icons with the white background colour so they stay visible over a
     * transparent or coloured bar.
     */
    private void changeImageViewToWhite()
    {
        if (mBackImageView != null)
            mBackImageView.setImageDrawable(ResourceUtil.getTintedDrawable("velreria_back.svg", "default_background_white"));

        if (mMoreImageView != null)
            mMoreImageView.setImageDrawable(ResourceUtil.getTintedDrawable("more.svg", "default_background_white"));

        if (mCloseImageView != null)
            mCloseImageView.setImageDrawable(ResourceUtil.getTintedDrawable("cancel.svg", "default_background_white"));
    }

    private ImageView createImageView(String iconPath)
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable(iconPath));
        return imageView;
    }

    private LayoutParams createProgressBarLayoutParams()
    {
        return new LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.progressbar_height));
    }

    /**
     * The 9dp top margin centres the 32dp menus vertically in the 50dp bar: (50 - 32) / 2 = 9.
     */
    private LayoutParams getMenuLayoutParams(int width)
    {
        LayoutParams lp = new LayoutParams(width, mRightViewHeight);
        lp.topMargin = DimenUtil.dpToPx(9.0f);
        return lp;
    }

    /**
     * Opaque white bar, visible title, 0.05-alpha right group, default icons and progress bar at
     * the bottom; suspendMode also falls back to this once scrolled past the bar height, which
     * moves the progress bar off the top.
     */
    private void holdRowMode()
    {
        setDefaultBGColor(1.0f);
        mTitleTextView.setVisibility(VISIBLE);
        RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f), ResourceUtil.getColorWithAlpha("default_maintext_gray", HOLD_ROW_BG_ALPHA));
        mRightMenuView.setBackgroundDrawable(drawable);
        changeImageViewToDefault();
        LayoutParams lp = createProgressBarLayoutParams();
        lp.addRule(ALIGN_PARENT_BOTTOM);
        mProgressBar.setLayoutParams(lp);
    }

    private void init()
    {
        // initLeftMenuView calls dismissLeftMenu while mTitleTextView is still null, so that call
        // skips the title; initTitleView then applies the same RIGHT_OF rule and 20dp margin
        // itself.
        initLeftMenuView();
        initTitleView();
        initRightMenuView();
        initProgressBar();
    }

    private void initLeftMenuView()
    {
        mLeftMenuView = new LinearLayout(getContext());
        mLeftMenuView.setId(VIEW_ID_LEFT_MENU);

        RelativeLayout backBtnLayout = new RelativeLayout(getContext());
        backBtnLayout.setId(VIEW_ID_BACK_BTN);
        backBtnLayout.setOnClickListener(this);

        ImageView backImageView = createImageView("velreria_back.svg");

        RelativeLayout.LayoutParams imageLayoutParams = new LayoutParams(
                DimenUtil.dpToPx(18.0f),
                DimenUtil.dpToPx(18.0f));

        imageLayoutParams.addRule(CENTER_IN_PARENT);
        backBtnLayout.addView(backImageView, imageLayoutParams);

        // The back button gets the same 38dp by 32dp cell as each right-hand button.
        LayoutParams backImageParams = new LayoutParams(mRightViewWidth / 2, mRightViewHeight);
        mLeftMenuView.addView(backBtnLayout, backImageParams);
        mBackImageView = backImageView;

        LayoutParams lp = getMenuLayoutParams(LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.leftMargin = DimenUtil.dpToPx(10.0f);
        mLeftMenuView.setLayoutParams(lp);
        // The left menu starts hidden; showLeftMenu reveals it only when Config.showBackIcon is
        // set.
        dismissLeftMenu();
        addView(mLeftMenuView);
    }

    private void initProgressBar()
    {
        mProgressBar = new ProgressBar(getContext());
        LayoutParams lp = createProgressBarLayoutParams();
        // Suspend mode starts with a transparent bar over the content, so the progress bar sits at
        // its top edge; the other modes place it along the bottom.
        if (mConfig.mode.equals(MODE_SUSPEND))
        {
            lp.addRule(ALIGN_PARENT_TOP);
        }
        else
        {
            lp.addRule(ALIGN_PARENT_BOTTOM);
        }
        addView(mProgressBar, lp);
    }

    private void initRightMenuView()
    {
        mRightMenuView = new LinearLayout(getContext());
        RelativeLayout moreBtnLayout = new RelativeLayout(getContext());
        moreBtnLayout.setId(VIEW_ID_MORE_BTN);
        ImageView moreImageView = createImageView("more.svg");

        RelativeLayout.LayoutParams imageLayoutParams = new LayoutParams(
                mRightImageWidth, mRightImageHeight);

        imageLayoutParams.addRule(CENTER_IN_PARENT);
        moreBtnLayout.addView(moreImageView, imageLayoutParams);
        moreBtnLayout.setOnClickListener(this);

        LayoutParams moreImageParams = new LayoutParams(mRightViewWidth / 2, mRightViewHeight);
        mRightMenuView.addView(moreBtnLayout, moreImageParams);
        mMoreImageView = moreImageView;

        RelativeLayout closeBtnLayout = new RelativeLayout(getContext());
        closeBtnLayout.setId(VIEW_ID_CLOSE_BTN);
        closeBtnLayout.setOnClickListener(this);
        ImageView closeImageView = createImageView("cancel.svg");
        imageLayoutParams = new LayoutParams(mRightImageWidth, mRightImageHeight);
        imageLayoutParams.addRule(CENTER_IN_PARENT);
        closeBtnLayout.addView(closeImageView, imageLayoutParams);

        LayoutParams closeImageParams = new LayoutParams(mRightViewWidth / 2, mRightViewHeight);
        mRightMenuView.addView(closeBtnLayout, closeImageParams);
        mCloseImageView = closeImageView;

        // The group's width equals its two 38dp cells together, so the buttons fill it exactly.
        LayoutParams rlp = getMenuLayoutParams(mRightViewWidth);
        rlp.addRule(ALIGN_PARENT_RIGHT);
        rlp.rightMargin = DimenUtil.dpToPx(10.0f);
        mRightMenuView.setLayoutParams(rlp);
        addView(mRightMenuView);
    }

    private void initTitleView()
    {
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(mVelreRiaInfo.appName);
        mTitleTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        mTitleTextView.setTextSize(18.1818f);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tvLayoutParams.addRule(RIGHT_OF, VIEW_ID_LEFT_MENU);
        tvLayoutParams.leftMargin = DimenUtil.dpToPx(20.0f);
        mTitleTextView.setLayoutParams(tvLayoutParams);
        addView(mTitleTextView);
    }

    /**
     * 悬浮模式
     */
    private void suspendMode()
    {
        // At or above the top of the content: hidden title, transparent bar, white icons and a
        // 0.1-alpha right group.
        if (mScrollY <= 0)
        {
            mTitleTextView.setVisibility(INVISIBLE);
            setTransparentBGColor();
            changeImageViewToWhite();
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", SUSPEND_BG_ALPHA));
            mRightMenuView.setBackgroundDrawable(drawable);
        }
        else if (mScrollY <= mTitleBarHeight)
        {
            // per is the fraction of the bar height scrolled, used as the white background's alpha
            // and to blend the group alpha; with a 100px bar and scrollY 50, per is 0.5, the
            // background alpha 0.5 and the group alpha 0.1 - 0.05 * 0.5 = 0.075.
            float per = mScrollY / (float) mTitleBarHeight;
            setDefaultBGColor(per);
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", SUSPEND_BG_ALPHA - (SUSPEND_BG_ALPHA - HOLD_ROW_BG_ALPHA) * per));
            mRightMenuView.setBackgroundDrawable(drawable);
            // The title and default icons switch on at half the bar height, using integer
            // division; with a 100px bar, scrollY 49 still shows white icons and 50 shows default
            // ones.
            if (mScrollY < mTitleBarHeight / 2)
            {
                mTitleTextView.setVisibility(INVISIBLE);
                changeImageViewToWhite();
            }
            else
            {
                mTitleTextView.setVisibility(VISIBLE);
                changeImageViewToDefault();
            }
        }
        else
        {
            holdRowMode();
        }
    }

    /**
     * 浮起模式
     */
    private void floatMode()
    {
        // Float mode never shows the title or a bar background; only the right group and the icons
        // react to scrolling.
        mTitleTextView.setVisibility(INVISIBLE);
        setTransparentBGColor();
        // Without dark mode the styling doesn't depend on scrolling, which is why onScrollChanged
        // skips updateUI in this case.
        if (!mConfig.darkMode)
        {
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", HOLD_ROW_BG_ALPHA));
            mRightMenuView.setBackgroundDrawable(drawable);
            changeImageViewToDefault();
            return;
        }

        // Dark mode uses suspendMode's thresholds and group blending, but keeps the bar
        // transparent and the title hidden.
        if (mScrollY <= 0)
        {
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", SUSPEND_BG_ALPHA));
            mRightMenuView.setBackgroundDrawable(drawable);
            changeImageViewToWhite();

        }
        else if (mScrollY <= mTitleBarHeight)
        {
            float per = mScrollY / (float) mTitleBarHeight;
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", SUSPEND_BG_ALPHA - (SUSPEND_BG_ALPHA - HOLD_ROW_BG_ALPHA) * per));
            mRightMenuView.setBackgroundDrawable(drawable);
            if (mScrollY < mTitleBarHeight / 2)
            {
                changeImageViewToWhite();
            }
            else
            {
                changeImageViewToDefault();
            }
        }
        else
        {
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0f),
                    ResourceUtil.getColorWithAlpha("default_maintext_gray", HOLD_ROW_BG_ALPHA));
            mRightMenuView.setBackgroundDrawable(drawable);
            changeImageViewToDefault();
        }
    }

    private void updateUI()
    {
        // A mode other than the three constants leaves the views as init created them.
        switch (mConfig.mode)
        {
            case MODE_HOLD_ROW:
                holdRowMode();
                break;
            case MODE_SUSPEND:
                // While within the bar height, moves the progress bar back to the top, undoing the
                // bottom placement that holdRowMode applies once scrolled further.
                if (mScrollY <= mTitleBarHeight)
                {
                    LayoutParams lp = createProgressBarLayoutParams();
                    lp.addRule(ALIGN_PARENT_TOP);
                    mProgressBar.setLayoutParams(lp);
                }
                suspendMode();
                break;
            case MODE_FLOAT:
                floatMode();
                break;
            default:
        }
    }

    @Override
    public void dismissLeftMenu()
    {
        if (mLeftMenuView != null) mLeftMenuView.setVisibility(GONE);
        if (mTitleTextView != null)
        {
            // The copy keeps only width and height, since getLayoutParams is typed as
            // ViewGroup.LayoutParams, so the RIGHT_OF rule and the 20dp margin are set again.
            LayoutParams lp = new LayoutParams(mTitleTextView.getLayoutParams());
            lp.addRule(RIGHT_OF, VIEW_ID_LEFT_MENU);
            lp.leftMargin = DimenUtil.dpToPx(20.0f);
            mTitleTextView.setLayoutParams(lp);
        }
    }

    @Override
    public void hideProgressBar()
    {
        if (mProgressBar != null)
            mProgressBar.setVisible(false);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks before setPresenter are ignored; the left-menu container has no listener, so its
        // id never arrives here.
        if (mPresenter == null) return;
        switch (v.getId())
        {
            case VIEW_ID_BACK_BTN:
                mPresenter.onBackBtnClick();
                break;

            case VIEW_ID_CLOSE_BTN:
                mPresenter.onCloseBtnClick(mVelreRiaInfo);
                break;

            case VIEW_ID_MORE_BTN:
                mPresenter.onMoreBtnClick(mVelreRiaInfo);
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY)
    {
        this.mScrollY = scrollY;
        // Reruns the styling only for suspend mode and for float mode with darkMode on; in the
        // other cases mScrollY is still recorded for later use by setBackgroundColorForHoldRowMode
        // or setConfig.
        if (!mConfig.mode.equals(MODE_HOLD_ROW) &&
                !(mConfig.mode.equals(MODE_FLOAT) && !mConfig.darkMode))
        {
            this.updateUI();
        }
    }

    /**
     * 改变顶栏背景颜色
     */
    public void setBackgroundColorForHoldRowMode(@NonNull String colorStr)
    {
        // Applies only in hold-row mode and to a non-empty string; a string that Color.parseColor
        // rejects is caught before any view changes, so the bar stays as it was.
        if (!mConfig.mode.equals(MODE_HOLD_ROW)) return;
        if (TextUtils.isEmpty(colorStr)) return;
        try
        {
            // Adds a missing '#', so "ff0000" becomes "#ff0000".
            colorStr = colorStr.charAt(0) != '#' ? "#" + colorStr : colorStr;
            int mCurrentColor = Color.parseColor(colorStr);
            // A non-white colour gets suspendMode's styling for the current mScrollY, plus white
            // icons and white title text; exact white restores the hold-row look with gray text.
            if (Color.WHITE != mCurrentColor)
            {
                suspendMode();
                changeImageViewToWhite();
                if (mTitleTextView != null)
                    mTitleTextView.setTextColor(ResourceUtil.getColor("default_background_white"));
            }
            else
            {
                changeImageViewToDefault();
                holdRowMode();
                if (mTitleTextView != null)
                    mTitleTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            }

            // The title is forced visible, and the parsed colour is set last so it replaces the
            // background that suspendMode or holdRowMode just applied.
            if (mTitleTextView != null)
                mTitleTextView.setVisibility(VISIBLE);
            setBackgroundColor(mCurrentColor);
        }
        catch (Throwable e)
        {
        }
    }

    /**
     * Restyles at once, but switching to float mode leaves the progress bar wherever the previous
     * mode put it, and a changed showBackIcon only takes effect on the next showLeftMenu call.
     */
    public void setConfig(Config mConfig)
    {
        this.mConfig = mConfig;
        updateUI();
    }

    @Override
    public void setDefaultBGColor()
    {
        setDefaultBGColor(1);
    }

    @Override
    public void setPresenter(BasePresenter presenter)
    {
        // Throws ClassCastException for any presenter other than VelreRiaTitleBarPresenter.
        mPresenter = (VelreRiaTitleBarPresenter) presenter;
    }

    @Override
    public void setProgress(float total)
    {
        // Intermediate values are not drawn; the bar only hears complete once the total reaches
        // 1.0.
        if (mProgressBar != null)
        {
            if (total >= 1.0f)
            {
                mProgressBar.complete();
            }
        }
    }

    @Override
    public void setVelreRiaInfo(VelreRiaInfo info)
    {
        // The stored info is also what onClick passes to the presenter on close and more clicks.
        mVelreRiaInfo = info;
        mTitleTextView.setText(mVelreRiaInfo.appName);
    }

    @Override
    public void setTitle(String title)
    {
        // A null or empty title keeps the previous text.
        if (TextUtils.isEmpty(title))
        {
            return;
        }
        mTitleTextView.setText(title);
    }

    @Override
    public void setTransparentBGColor()
    {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void showLeftMenu()
    {
        // A config without the back icon turns this call into dismissLeftMenu.
        if (!mConfig.showBackIcon)
        {
            dismissLeftMenu();
            return;
        }

        if (mLeftMenuView != null) mLeftMenuView.setVisibility(VISIBLE);
        if (mTitleTextView != null)
        {
            LayoutParams lp = new LayoutParams(mTitleTextView.getLayoutParams());
            // With the back button shown, the title sits flush against it; when hidden, the title
            // gets a 20dp margin instead.
            lp.leftMargin = 0;
            lp.addRule(RIGHT_OF, VIEW_ID_LEFT_MENU);
            mTitleTextView.setLayoutParams(lp);
        }
    }

    @Override
    public void showProgressBar()
    {
        if (mProgressBar != null)
            mProgressBar.setVisible(true);
    }

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque) on the white background colour; suspendMode
     * passes the scrolled fraction.
     */
    public void setDefaultBGColor(float alpha)
    {
        setBackgroundColor(ResourceUtil.getColorWithAlpha("default_background_white", alpha));
    }

    public void showMoreBtn()
    {
        if (mMoreImageView != null)
        {
            mMoreImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the icon becomes GONE; its parent cell keeps its size and click listener, so taps there
     * still reach onMoreBtnClick.
     */
    public void dismissMoreBtn()
    {
        if (mMoreImageView != null)
        {
            mMoreImageView.setVisibility(GONE);
        }
    }

    public Config getConfig()
    {
        return mConfig;
    }
}
