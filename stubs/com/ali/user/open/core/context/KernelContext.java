// Stand-in for the maker's member sign-in SDK (not taken from any registry): whether init has run.
package com.ali.user.open.core.context;

public class KernelContext {
    public static volatile Boolean sdkInitialized = Boolean.FALSE;
}
