/*
 * Mutable holder for two IntPair references, each null until assigned.
 */
package com.uc.proc;

public final class PairHolder {
    public IntPair first;
    public IntPair second;
}
