/*
 * Empty class whose only shown use is an ignored constructor argument.
 */
package com.alrivik.feature.searchpage.inputhistory;

public final class EmptyHelper {
}
