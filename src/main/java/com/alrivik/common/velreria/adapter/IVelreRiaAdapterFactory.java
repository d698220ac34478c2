package com.alrivik.common.velreria.adapter;

/**
 * Creates the adapter for the interface klass; it may return null, and VelreRiaAdapters then does
 * not cache it.
 */
public interface IVelreRiaAdapterFactory {

    <T> T createAdapter(Class<T> klass);
}
