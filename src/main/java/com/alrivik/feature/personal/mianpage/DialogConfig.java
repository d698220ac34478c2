/*
 * Mutable holder of login-dialog settings: a title, a stat define, a dismiss listener, a pending
 * action and three flags, each with a plain getter and setter. A second set of accessors reads the
 * same fields under login-oriented names, so several fields answer two getters.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.business.stat.ut.AccountDefine;

public class DialogConfig {

    /**
     * Read raw, possibly null, by getTitle, and through getViewType.
     */
    private String title;
    private AccountDefine accountDefine;
    /**
     * Returned by both getListener and getDismissListener.
     */
    private DismissListener listener;
    /**
     * Returned by both getAction and getPendingRunnable.
     */
    private Runnable action;
    private boolean clickable;
    /**
     * Also read as isStrongBind, so setCancelable(true) makes isStrongBind return true.
     */
    private boolean cancelable;
    /**
     * Also read as isShowPhoneNumber, which follows setShowing.
     */
    private boolean showing;

    public DialogConfig() {

    }

    public AccountDefine getAccountDefine() {
        return accountDefine;
    }

    public DismissListener getListener() {
        return listener;
    }

    public Runnable getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /** The login view type ("1" window, "2"/"3"/"4" dialog); callers set it with setTitle ("" when none is set). */
    public String getViewType() {
        return title != null ? title : "";
    }

    /** The action to run after login; callers set it with setAction. */
    public Runnable getPendingRunnable() {
        return action;
    }

    public DismissListener getDismissListener() {
        return listener;
    }

    public boolean isStrongBind() {
        return cancelable;
    }

    public boolean isShowPhoneNumber() {
        return showing;
    }
}
