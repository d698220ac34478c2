// Stand-in for the maker's member sign-in SDK (not taken from any registry): server environments.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE,
    PRE,
    TEST
}
