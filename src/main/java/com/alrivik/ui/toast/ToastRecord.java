/*
 * Gathers the settings for a single toast into a mutable record that is filled in by chaining
 * setters, each of which stores one value and returns the same instance. Records come only from
 * create(), because the constructor is private. A new record is non-resident, uses the PURPLE_BLUE
 * click-button style, has a Lottie start delay of 400 and a max progress of 1.0f, and has zero for
 * its icon size, repeat count and Lottie size. Most fields are package-private so classes in this
 * package can read them directly. The callback and the three Lottie values that have getters are
 * private.
 */
package com.alrivik.ui.toast;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ToastRecord {

    /**
     * Values meant for mType through setType. They run from 1 to 7, so a record whose type is
     * never set keeps the field default 0, which matches none of them.
     */
    public static final byte TYPE_COMMON = 1;
    public static final byte TYPE_TWO_TITLE = 2;
    public static final byte TYPE_ACTION = 3;
    public static final byte TYPE_TWO_TITLE_ACTION = 4;
    public static final byte TYPE_COMMON_SUPPORT_MULTI_LINE = 5;
    public static final byte TYPE_TWO_ACTION = 6;
    public static final byte TYPE_PLUGIN_LOAD = 7;


    boolean mResident;
    byte mType;
    String mTitle;
    String mSubTitle;
    String mNegativeClickText;
    View.OnClickListener mNegativeClickListener;
    String mClickText;
    View.OnClickListener mClickListener;
    ToastManager.ClickButtonStyle mClickTextStyle;
    int mDuration;

    Drawable mIcon;
    String mIconName;

    View.OnClickListener mLeftIconClickListener;

    int mGravity;
    /**
     * Both icon dimensions start at 0 and change only through setIconWidth and setIconHeight.
     */
    int iconWidth = 0;
    int iconHeight = 0;

    boolean mEnableIconRotateAnimation;

    private ToastLifeCycleCallback mLifeCycleCallback;

    ToastManager.ToastContainerStyle mContainerType;

    String mLottieIconDirPath;
    long mLottieAnimationStartDelay = 400;
    /**
     * Starts at 1.0f. setLottieMaxProgress stores any float as given, with no clamping.
     */
    private float mLottieMaxProgress = 1.0f;
    private int mLotteRepeatCount = 0;
    private int mLotteSize = 0;


    /**
     * Spelling out the non-resident state and the PURPLE_BLUE style here means every record from
     * create() starts with the same click-button look, even if the caller never calls
     * setClickTextStyle.
     */
    private ToastRecord() {
        mResident = false;
        mClickTextStyle = ToastManager.ClickButtonStyle.PURPLE_BLUE;
    }

    /**
     * This is the only way to get a record, because the constructor is private. Each call returns
     * a new instance with the defaults above and shares no state with earlier records.
     */
    public static ToastRecord create() {
        return new ToastRecord();
    }

    public ToastLifeCycleCallback getLifeCycleCallback() {
        return mLifeCycleCallback;
    }

    public int getLotteRepeatCount() {
        return mLotteRepeatCount;
    }

    public int getLotteSize() {
        return mLotteSize;
    }

    public float getLottieMaxProgress() {
        return mLottieMaxProgress;
    }

    /**
     * Every setter stores its argument unchanged, with no null or range check, and returns this so
     * calls chain, for example
     * create().setType(TYPE_ACTION).setTitle(t).setClickText(c).setClickListener(l).
     */
    public ToastRecord setClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }

    public ToastRecord setClickText(String mClickText) {
        this.mClickText = mClickText;
        return this;
    }

    /**
     * Passing null here replaces the PURPLE_BLUE default from the constructor with null rather
     * than restoring the default.
     */
    public ToastRecord setClickTextStyle(ToastManager.ClickButtonStyle mClickTextStyle) {
        this.mClickTextStyle = mClickTextStyle;
        return this;
    }

    public ToastRecord setDuration(int mDuration) {
        this.mDuration = mDuration;
        return this;
    }

    public ToastRecord setEnableIconRotateAnimation(boolean mEnableIconRotateAnimation) {
        this.mEnableIconRotateAnimation = mEnableIconRotateAnimation;
        return this;
    }

    public ToastRecord setGravity(int mGravity) {
        this.mGravity = mGravity;
        return this;
    }

    public ToastRecord setIconDrawble(Drawable mIcon) {
        this.mIcon = mIcon;
        return this;
    }

    public ToastRecord setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        return this;
    }

    public ToastRecord setIconName(String mIconName) {
        this.mIconName = mIconName;
        return this;
    }

    public ToastRecord setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public ToastRecord setLeftIconClickListener(View.OnClickListener mLeftIconClickListener) {
        this.mLeftIconClickListener = mLeftIconClickListener;
        return this;
    }

    /**
     * This is the only writer of the private callback that getLifeCycleCallback returns. The
     * callback stays null until this is called.
     */
    public ToastRecord setLifeCycleCallback(ToastLifeCycleCallback mLifeCycleCallback) {
        this.mLifeCycleCallback = mLifeCycleCallback;
        return this;
    }

    public ToastRecord setLotteRepeatCount(int mLotteRepeatCount) {
        this.mLotteRepeatCount = mLotteRepeatCount;
        return this;
    }

    public ToastRecord setLotteSize(int mLotteSize) {
        this.mLotteSize = mLotteSize;
        return this;
    }

    public ToastRecord setLottieAnimationStartDelay(long mLottieAnimationStartDelay) {
        this.mLottieAnimationStartDelay = mLottieAnimationStartDelay;
        return this;
    }

    public ToastRecord setLottieIconDirPath(String mLottieIconDirPath) {
        this.mLottieIconDirPath = mLottieIconDirPath;
        return this;
    }

    public ToastRecord setLottieMaxProgress(float mLottieMaxProgress) {
        this.mLottieMaxProgress = mLottieMaxProgress;
        return this;
    }

    public ToastRecord setNegativeClickListener(View.OnClickListener mNegativeClickListener) {
        this.mNegativeClickListener = mNegativeClickListener;
        return this;
    }

    public ToastRecord setNegativeClickText(String mNegativeClickText) {
        this.mNegativeClickText = mNegativeClickText;
        return this;
    }

    public ToastRecord setResident(boolean mResident) {
        this.mResident = mResident;
        return this;
    }

    public ToastRecord setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
        return this;
    }

    public ToastRecord setTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public ToastRecord setToastContainerType(ToastManager.ToastContainerStyle mContainerType) {
        this.mContainerType = mContainerType;
        return this;
    }

    /**
     * Any byte is accepted. Nothing in this class checks it against the TYPE_ constants.
     */
    public ToastRecord setType(byte mType) {
        this.mType = mType;
        return this;
    }
}
