/*
 * A generic callback that receives a single value of type T.
 */
package com.uc.ucache.bundlemanager;

/**
 * 通用值回调
 */
public interface ValueCallback2<T> {
    void accept(T v);
}
