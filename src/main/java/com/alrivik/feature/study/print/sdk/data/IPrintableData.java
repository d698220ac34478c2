package com.alrivik.feature.study.print.sdk.data;

/**
 * Printable data object
 */
public interface IPrintableData<T> {

    /**
     * release resource object
     */
    void release();

    /**
     * The returned value may be recycled once release has been called.
     */
    T get();
}
