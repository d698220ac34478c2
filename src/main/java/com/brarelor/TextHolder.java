/*
 * Non-null text, read through getText and replaced through setText2.
 */
package com.brarelor;

import org.jetbrains.annotations.NotNull;

public interface TextHolder {

    @NotNull String getText();
    void setText2(@NotNull String value);
}
