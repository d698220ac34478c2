// Stand-in for com.uc.hook.TrafficQueryCallback of the maker's traffic-hook library.
package com.uc.hook;

public interface TrafficQueryCallback {
}
