/*
 * Factory for one delegate type; UBoxDelegate registers it under its type argument.
 */
package com.uc.ubox.delegate;

public abstract class UBoxDelegateCreater<T> {

    /**
     * 获取UBoxDelegate
     * @return delegate实例
     */
    public abstract T getUBoxDelegate();
}
