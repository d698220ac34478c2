/*
 * Single-method callback that reports a home action with an address string.
 */
package com.meltabex.homepage;

public interface SKHomeActionListener {

    void onAction(String address);
}
