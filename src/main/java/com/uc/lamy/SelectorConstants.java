/*
 * Shared selector constant: a default count of 2, boxed as Integer.
 */
package com.uc.lamy;

public class SelectorConstants {

    public static final Integer defaultCount = 2;
}
