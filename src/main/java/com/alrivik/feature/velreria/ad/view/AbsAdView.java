/*
 * Base for ad views. The two-argument constructor calls the subclass's initAdView to build
 * mAdView, and show() draws the ad. showAd or showAdContent stores the content, sends the
 * before-show notice and then calls show(). Subclasses report events through the protected
 * callbacks, each of which passes this view, its listener, the slot id and the content to
 * AdNotifier. Closing can hide and detach the view, then notifies and marks it dismissed. attach
 * and detach add mAdView to a parent ViewGroup or remove it.
 */
package com.alrivik.feature.velreria.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.alrivik.feature.velreria.ad.AdNotifier;
import com.alrivik.feature.velreria.ad.IAdViewListener;
import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.common.AdError;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;

import java.util.Map;

/**
 * 抽象的广告View基类
 * @param <V> 广告View约束
 */
public abstract class AbsAdView<V extends ViewGroup> implements View.OnClickListener {
    /**
     * Style codes returned by getStyle, which callers read through getViewStype to choose how to
     * handle a view.
     */
    public static final int STYLE_LARGE_IMAGE = 10;
    public static final int STYLE_SMALL_IMAGE = 11;
    public static final int STYLE_MUL_IMAGE = 12;
    public static final int STYLE_VIDEO = 13;

    protected Context mContext;
    protected V mAdView;
    protected AbsAdContent mAbsAdContent;
    protected String mAdSlotUid;
    /**
     * Set to true by callbackCloseAd and never reset, so once an instance is closed, needDismiss
     * stays false.
     */
    private boolean mHasDismiss = false;

    /**
     * Instance copies of the framework constants, MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    protected final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    protected final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private IAdViewListener mAdViewListener;

    protected abstract int getStyle();

    /**
     * 初始化adview
     */
    protected abstract void initAdView();


    /**
     * This constructor skips initAdView and leaves mContext and mAdView null. attach then does
     * nothing, and any callback that touches mAdView needs a subclass to set the view first.
     */
    public AbsAdView() {
    }

    public AbsAdView(Context context, String adsUuid) {
        mContext = context;
        mAdSlotUid = adsUuid;
        // initAdView runs inside the super constructor, before subclass field initializers. Any
        // field a subclass assigns in initAdView must not also have an initializer, or the
        // initializer overwrites it.
        initAdView();
    }
    protected AbsAdContent getAd(){
        return mAbsAdContent;
    }
    public String getSlotId() {
        return mAdSlotUid;
    }

    /**
     * 获取AdView
     */
    public V getAdView() {
        return mAdView;
    }

    /**
     * 把adview添加到对应的viewgroup中
     * @param viewGroup 需要把adView attach的ViewGroup
     * @return 始终返回false
     */
    public boolean attach(ViewGroup viewGroup) {
        return attach(viewGroup, null);
    }

    /**
     * 把adview移除当前的viewgroup
     * @return true, 表示没有问题； false异常情况（比如之前没有attach）
     */
    protected boolean detach() {
        // True only when mAdView currently has a ViewGroup parent that it was removed from.
        boolean result = false;
        if (mAdView != null) {
            ViewParent viewParent = mAdView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(mAdView);
                result = true;
            }
        }
        return result;
    }

    /**
     * 把adview添加到对应的viewgroup中
     * @param viewGroup view group
     * @param layoutParams parameters
     */
    public boolean attach(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        boolean result = false;
        if (viewGroup != null && mAdView != null) {
            // A null layoutParams defaults to wrap_content in both directions.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            }
            // ViewGroup.addView throws IllegalStateException if mAdView already has a parent, so
            // call detach before attaching it elsewhere.
            viewGroup.addView(mAdView, layoutParams);
        }
        return result;
    }


    /**
     * 展示广告之前的准备工作，可以进行最后数据检查
     */
    protected void callbackBeforeShowAd() {
        AdNotifier.notifyAdViewBeforeShow(this, getViewListener(), mAdSlotUid, getAd());
    }

    /**
     * 广告展示了
     */
    protected void callbackShowedAd() {
        // mAdView must be non-null. AbsMixedBaseAdView keeps the view invisible until this call.
        mAdView.setVisibility(View.VISIBLE);
        AdNotifier.notifyAdViewShowed(this, getViewListener(), mAdSlotUid, getAd());
    }

    /**
     * 广告展示失败
     * 回调错误信息
     * @param reason 失败原因
     */
    protected void callbackShowAdError(FailReason reason) {
        // A null reason returns without hiding the view or notifying anyone.
        if (reason == null) {
            return;
        }
        Throwable throwable = reason.getCause();
        // INVISIBLE hides the ad but keeps its layout space, unlike GONE.
        mAdView.setVisibility(View.INVISIBLE);
        StringBuilder sb = new StringBuilder();
        if (throwable != null) {
            sb.append(throwable.toString());
        }
        AdError error;
        // Maps the image loader's failure type to an AdError. For example, IO_ERROR becomes
        // LOAD_AD_RESOURCE_ERROR_IO, and any type not listed becomes the generic
        // LOAD_AD_RESOURCE_ERROR.
        switch (reason.getType()) {
            case IO_ERROR:
                error = AdError.LOAD_AD_RESOURCE_ERROR_IO;
                break;
            case DECODING_ERROR:
                error = AdError.LOAD_AD_RESOURCE_ERROR_DECODING_ERROR;
                break;
            case NETWORK_DENIED:
                error = AdError.LOAD_AD_RESOURCE_ERROR_NETWORK_DENIED;
                break;
            case OUT_OF_MEMORY:
                error = AdError.LOAD_AD_RESOURCE_ERROR_OUT_OF_MEMORY;
                break;
            default:
                error = AdError.LOAD_AD_RESOURCE_ERROR;
                break;
        }
        // The error is stored on the content before notifying, so the listener can read it through
        // getADError. getAd() must be non-null here.
        getAd().setADError(error);
        AdNotifier.notifyAdViewShowError(this, getViewListener(), mAdSlotUid, getAd(), error, sb.toString());
    }

    /**
     * 广告被动关闭
     * @param type 广告关闭类型
     */
    protected void callbackCloseAd(AdCloseType type) {
        // Hides and detaches the view and sends no extra data.
        callbackCloseAd(type, true, null);
    }

    /**
     * @param type    广告关闭类型
     * @param isClose 是否隐藏并移除广告View
     * @param extra   关闭时附加参数
     */
    protected void callbackCloseAd(AdCloseType type, boolean isClose, Map<Integer, String> extra) {
        // With isClose false, the view stays in place, but the listener is still notified and the
        // view is still marked dismissed.
        if (isClose) {
            mAdView.setVisibility(View.INVISIBLE);
            detach();
        }
        AdNotifier.notifyAdViewClosed(this, getViewListener(), mAdSlotUid, getAd(), type, extra);
        // Set after notifying, so needDismiss still returns true while the listener runs.
        mHasDismiss = true;
    }

    public boolean needDismiss() {
        return !mHasDismiss;
    }

    /**
     * 关闭广告
     */
    public void dismiss() {
        // callbackCloseAd does not check mHasDismiss, so every call notifies again. Check
        // needDismiss first to close only once.
        callbackCloseAd(AdCloseType.CLOSE_BY_OTHER);
    }

    public void dismissDelay(final long delay) {
        // The runnable runs on the view's UI thread after delay milliseconds. It is never removed
        // here, so a timer close can still follow an earlier dismiss.
        mAdView.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackCloseAd(AdCloseType.CLOSE_BY_TIMER);
            }
        }, delay);
    }

    /**
     * 广告被点击
     */
    protected void callbackClickAd() {
        AdNotifier.notifyAdViewClicked(this, getViewListener(), mAdSlotUid, getAd());
    }

    protected void callbackClickActionButton() {
        AdNotifier.notifyAdActionButtonClicked(this, getViewListener(), mAdSlotUid, getAd());
    }

    /**
     * Does nothing by default. Subclasses that register this as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * A null content is still stored, replacing the previous one, but no notice is sent and show()
     * is not called.
     */
    public void showAd(AbsAdContent adContent) {
        this.mAbsAdContent = adContent;
        if (getAd() != null) {
            callbackBeforeShowAd();
            show();
        }
    }

    /**
     * 展示广告内容
     */
    protected abstract void show();

    public void setAdViewListener(IAdViewListener listener) {
        mAdViewListener = listener;
    }

    protected IAdViewListener getViewListener() {
        return mAdViewListener;
    }

    /**
     * Empty lifecycle hooks. AbsMixedBaseAdView overrides pause and resume to stop and restart its
     * animation.
     */
    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityBackPress() {
    }

    /**
     * Same steps as showAd: store the content, then notify and show only when it is non-null.
     */
    public void showAdContent(AbsAdContent adContent) {
        this.mAbsAdContent = adContent;
        if (null != getAd()) {
            callbackBeforeShowAd();
            show();
        }
    }

    /**
     * 用于根据广告内容类型进行分发处理
     * @return 广告内容的分发type
     */
    public int getViewStype() {
        return getStyle();
    }
}
