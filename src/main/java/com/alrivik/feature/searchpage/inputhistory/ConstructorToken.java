/*
 * Empty final class with no members; InputHistoryManager's package-private constructor takes one
 * as a parameter and ignores it.
 */
package com.alrivik.feature.searchpage.inputhistory;

public final class ConstructorToken {
}
