/*
 * Lets a stats source be told to push out its data on demand.
 */
package com.elravo.sdk.stats.wa;

public interface Flushable {
    void flush();
}
