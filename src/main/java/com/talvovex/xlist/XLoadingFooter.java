/*
 * Footer row that shows one line of text for the list's paging state: empty for Normal, or the
 * loading, no-more or error text. setState rewrites the text only when the state changes, so text
 * changed through the setters appears at the next different state. The error text depends on the
 * network at the moment of the change: with no connection, a fixed network message replaces
 * errorText.
 */
package com.talvovex.xlist;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.uc.util.base.net.NetworkUtil;

public class XLoadingFooter extends FrameLayout {
    protected TextView textView;
    protected XState state = XState.Normal;
    /**
     * Defaults to 1 and is changed only by the two-argument constructor; within this class only
     * getType reads it.
     */
    private int type = 1;
    private String noMoreText = "- 到底了 -";
    private String loadingText = "正在加载...";
    private String errorText = "请求失败，请稍后再试";

    public XLoadingFooter(Context context) {
        super(context);
        initViews();
    }

    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * A code of -1 or no connection gives the network message. Any other code while connected,
     * such as 500, gives the generic failure text.
     */
    public static String getErrorMessage(int code) {
        return (code == -1 || !NetworkUtil.isNetworkConnected()) ? "网络异常，请检查后重试" : "请求失败，请稍后再试";
    }

    /** {@link #getErrorMessage} under the name the list loaders use. */
    public static String getErrorTips(int code) {
        return getErrorMessage(code);
    }

    /**
     * Unlike getErrorMessage, this ignores codes and falls back to the settable errorText when
     * online.
     */
    private String getErrorTips() {
        return !NetworkUtil.isNetworkConnected() ? "网络异常，请检查后重试" : this.errorText;
    }

    public TextView getTextView() {
        return this.textView;
    }

    public int getType() {
        return this.type;
    }

    public void initViews() {
        AppCompatTextView appCompatTextView = new AppCompatTextView(getContext());
        this.textView = appCompatTextView;
        appCompatTextView.setTextSize(1, 14.0f);
        this.textView.setTextColor(-16777216);
        this.textView.setGravity(17);
        this.textView.setMaxLines(1);
        addView(this.textView, new FrameLayout.LayoutParams(-1, -2));
        setPadding(dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f), dpToPx(10.0f));
        // state is already Normal from its initializer, so this call returns early and the text
        // keeps its initial empty content.
        setState(XState.Normal);
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setState(XState xState) {
        // Repeated calls with the same state do nothing, even for Error, so the network check is
        // not re-run.
        if (this.state == xState) {
            return;
        }
        this.state = xState;
        switch (xState) {
            case Normal:
                this.textView.setText("");
                break;
            case Loading:
                this.textView.setText(this.loadingText);
                break;
            case TheEnd:
                this.textView.setText(this.noMoreText);
                break;
            case Error:
                this.textView.setText(getErrorTips());
                break;
            // Empty and any other state keep the previous text.
            default:
                break;
        }
    }

    /**
     * Sets type before initViews runs; the field initializers have already run by then.
     */
    public XLoadingFooter(Context context, int type) {
        super(context);
        this.type = type;
        initViews();
    }

    public XState getState() {
        return this.state;
    }
}
