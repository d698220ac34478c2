/*
 * Callback that hands one ad back for recycling, together with a boolean flag.
 */
package com.elravo.sdk.business.cache;

public interface AdRecycler<T> {
   void recyle(T ad, boolean needOpAdapter);
}
