/*
 * Singleton that forwards color, font size and typeface lookups to the resource delegate from
 * UBoxContext, fetched on each call. With no delegate it returns 0, 0 and null.
 */
package com.uc.ubox.delegate;

import android.graphics.Typeface;

import app.miribex.UBoxContext;

public class ResFacade implements IResDelegate {

    private static ResFacade mResFacade;

    public ResFacade() {
    }

    /**
     * Created on the first call; the public constructor also allows separate instances.
     */
    public static ResFacade getInstance() {
        if (mResFacade == null) {
            mResFacade = new ResFacade();
        }
        return mResFacade;
    }

    /**
     * 通过资源代理获取颜色值，没有代理时返回0
     *
     * @param id The desired resource identifier
     * @return A color int
     */
    @Override
    public int getColor(String id) {

        IResDelegate delegate = UBoxContext.getDelegate().getResDelegate();
        if (null != delegate) {
            return delegate.getColor(id);
        }
        return 0;
    }

    @Override
    public float getFontSizeByType(String fontSize) {
        // A 0 result doesn't tell a missing delegate apart from a delegate that maps this type to
        // 0.
        IResDelegate delegate = UBoxContext.getDelegate().getResDelegate();
        if (null != delegate) {
            return delegate.getFontSizeByType(fontSize);
        }
        return 0;
    }

    @Override
    public Typeface getFontTypeface(String fontFamily) {
        IResDelegate delegate = UBoxContext.getDelegate().getResDelegate();
        if (delegate != null) {
            return delegate.getFontTypeface(fontFamily);
        }
        return null;
    }
}
